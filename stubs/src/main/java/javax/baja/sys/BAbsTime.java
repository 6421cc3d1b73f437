// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.time.LocalDateTime;

public final class BAbsTime extends BSimple
{
  private final LocalDateTime time;

  private BAbsTime(LocalDateTime t) { time = t; }

  public static BAbsTime now() { return new BAbsTime(LocalDateTime.now()); }

  public int getYear() { return time.getYear(); }
  public BMonth getMonth() { return BMonth.make(time.getMonthValue() - 1); }
  public int getDay() { return time.getDayOfMonth(); }
  public int getHour() { return time.getHour(); }
  public int getMinute() { return time.getMinute(); }
  public BWeekday getWeekday() { return BWeekday.make(time.getDayOfWeek().getValue() % 7); }

  public String toString() { return time.toString(); }
}
