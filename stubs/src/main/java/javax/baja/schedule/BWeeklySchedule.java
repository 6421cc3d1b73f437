// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.schedule;

import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;

/** One day schedule per weekday, named after the day. */
public class BWeeklySchedule extends BAbstractSchedule
{
  public static final Property sunday = newProperty(0, new BDaySchedule(), null);
  public static final Property monday = newProperty(0, new BDaySchedule(), null);
  public static final Property tuesday = newProperty(0, new BDaySchedule(), null);
  public static final Property wednesday = newProperty(0, new BDaySchedule(), null);
  public static final Property thursday = newProperty(0, new BDaySchedule(), null);
  public static final Property friday = newProperty(0, new BDaySchedule(), null);
  public static final Property saturday = newProperty(0, new BDaySchedule(), null);

  public BWeeklySchedule() {}

  public BDaySchedule get(BWeekday day) { return (BDaySchedule)get(day.getTag()); }
}
