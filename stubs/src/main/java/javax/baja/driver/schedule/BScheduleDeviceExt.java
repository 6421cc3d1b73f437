// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.schedule;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;

/** The schedules of a device: it makes the exports and import exts of its driver. */
public abstract class BScheduleDeviceExt extends BComponent
{
  public BScheduleDeviceExt() {}

  public BDevice getDevice() { return ancestor(BDevice.class); }

  public abstract BScheduleExport makeExport(String supervisorId);

  public abstract BScheduleImportExt makeImportExt();
}
