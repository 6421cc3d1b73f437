// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.workbench.mgr.MgrColumn;

/** The column of a device's exts; the device given shows which exts there are. */
public class DeviceExtsColumn extends MgrColumn
{
  private final BDevice prototype;

  public DeviceExtsColumn(BDevice prototype) { super(null, 0); this.prototype = prototype; }
}
