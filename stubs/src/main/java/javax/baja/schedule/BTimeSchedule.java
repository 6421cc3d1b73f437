// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** One period of a day, from start to finish, with its value. */
public class BTimeSchedule extends BComponent
{
  public static final Property start = newProperty(0, BTime.make(0, 0, 0), null);
  public static final Property finish = newProperty(0, BTime.make(0, 0, 0), null);
  public static final Property effectiveValue = newProperty(0, (BValue)null, null);

  public BTimeSchedule() {}

  public BTimeSchedule(BTime s, BTime f, BValue v)
  {
    set(start, s, null);
    set(finish, f, null);
    set(effectiveValue, v, null);
  }

  public BTime getStart() { return (BTime)get(start); }
  public BTime getFinish() { return (BTime)get(finish); }
  public BValue getEffectiveValue() { return get(effectiveValue); }
}
