// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx) { return getTag(); }

  public String toString() { return getTag(); }
}
