// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.schedule;

import javax.baja.sys.BComponent;

/** Reads a device schedule into the station schedule it is attached to, when executed. */
public abstract class BScheduleImportExt extends BScheduleDescriptor
{
  public BScheduleImportExt() {}

  /** The schedule this ext belongs to. */
  public BComponent getSubordinate() { return (BComponent)getParent(); }
}
