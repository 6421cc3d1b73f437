// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class BTime extends BSimple implements Comparable<BTime>
{
  private final int hour, minute, second;

  private BTime(int h, int m, int s) { hour = h; minute = m; second = s; }

  public static BTime make(int h, int m, int s) { return new BTime(h, m, s); }

  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public int getSecond() { return second; }

  /** "hh:mm" or "hh:mm:ss", as the station runner sets a time property. */
  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split(":");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0);
  }

  public int compareTo(BTime o) { return Integer.compare(hour * 3600 + minute * 60 + second, o.hour * 3600 + o.minute * 60 + o.second); }

  public boolean equals(Object o) { return o instanceof BTime && compareTo((BTime)o) == 0; }

  public int hashCode() { return hour * 3600 + minute * 60 + second; }

  public String toString() { return String.format("%02d:%02d:%02d", hour, minute, second); }
}
