// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.schedule;

import java.util.Arrays;
import java.util.Comparator;
import javax.baja.sys.BComponent;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;

/** The time periods of one day, each with its value. */
public class BDaySchedule extends BComponent
{
  public BDaySchedule() {}

  public BTimeSchedule add(BTime start, BTime finish, BValue value)
  {
    BTimeSchedule t = new BTimeSchedule(start, finish, value);
    add("time?", t);
    return t;
  }

  public void clear()
  {
    for (BTimeSchedule t : getChildren(BTimeSchedule.class)) remove(t.getName());
  }

  public BTimeSchedule[] getTimesInOrder()
  {
    BTimeSchedule[] times = getChildren(BTimeSchedule.class);
    Arrays.sort(times, Comparator.comparing(BTimeSchedule::getStart));
    return times;
  }
}
