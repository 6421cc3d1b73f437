// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public abstract BValue newCopy();
}
