// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.status;

import javax.baja.sys.BSimple;

/** Status bits of a value or component. */
public final class BStatus extends BSimple
{
  /**
   * No alarm or overridden bits here, so stale and null are 8 and 16; the real BStatus uses 0x10
   * and 0x40.
   */
  public static final int DISABLED = 1, FAULT = 2, DOWN = 4, STALE = 8, NULL = 16;
  public static final BStatus ok = new BStatus(0);
  public static final BStatus fault = new BStatus(FAULT);
  private final int bits;

  private BStatus(int bits) { this.bits = bits; }

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }

  public int getBits() { return bits; }
  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits; }

  public int hashCode() { return bits; }

  public String toString()
  {
    if (bits == 0) return "ok";
    StringBuilder sb = new StringBuilder();
    String[] names = { "disabled", "fault", "down", "stale", "null" };
    for (int i = 0; i < names.length; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() > 0 ? "," : "").append(names[i]);
    return sb.toString();
  }
}
