// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class BInteger extends BSimple
{
  private final int value;

  private BInteger(int v) { value = v; }

  public static BInteger make(int v) { return new BInteger(v); }

  public int getInt() { return value; }

  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger)o).value == value; }

  public int hashCode() { return value; }

  public String toString() { return String.valueOf(value); }
}
