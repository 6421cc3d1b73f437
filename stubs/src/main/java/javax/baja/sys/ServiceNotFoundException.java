// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public class ServiceNotFoundException extends RuntimeException
{
  public ServiceNotFoundException(String msg) { super(msg); }
}
