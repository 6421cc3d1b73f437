// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.schedule;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.sys.Property;

/** Sends a station schedule to the device when executed. */
public abstract class BScheduleExport extends BScheduleDescriptor
{
  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public static final Property subordinateVersion = newProperty(1, "", null);

  public BScheduleExport() {}

  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get(executionTime); }
  public void setExecutionTime(BTimeTrigger v) { set(executionTime, v, null); }
}
