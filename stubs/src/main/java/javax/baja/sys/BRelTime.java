// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class BRelTime extends BSimple
{
  public static final BRelTime MINUTE = make(60000L);
  private final long millis;

  private BRelTime(long ms) { millis = ms; }

  public static BRelTime make(long ms) { return new BRelTime(ms); }

  public static BRelTime makeHours(int h) { return make(h * 3600000L); }

  public long getMillis() { return millis; }

  /** Milliseconds, as "4000" or "4000ms". */
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim().replace("ms", ""))); }

  public String toString() { return millis + "ms"; }
}
