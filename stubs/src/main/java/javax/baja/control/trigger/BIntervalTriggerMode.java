// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;

/** Fires every interval. */
public class BIntervalTriggerMode extends BTriggerMode
{
  public static final Property interval = newProperty(0, BRelTime.MINUTE, null);

  public BIntervalTriggerMode() {}

  public static BIntervalTriggerMode make(BRelTime t)
  {
    BIntervalTriggerMode m = new BIntervalTriggerMode();
    m.set(interval, t, null);
    return m;
  }

  public BRelTime getInterval() { return (BRelTime)get(interval); }

  public long nextDelay() { return getInterval().getMillis(); }
}
