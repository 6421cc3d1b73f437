// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.license;

public class FeatureNotLicensedException extends Exception
{
  public FeatureNotLicensedException(String msg) { super("not licensed: " + msg); }
}
