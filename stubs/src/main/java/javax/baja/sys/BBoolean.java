// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  private final boolean value;

  private BBoolean(boolean v) { value = v; }

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  public boolean getBoolean() { return value; }

  public BObject decodeFromString(String s) { return make(Boolean.parseBoolean(s.trim())); }

  public String toString() { return String.valueOf(value); }
}
