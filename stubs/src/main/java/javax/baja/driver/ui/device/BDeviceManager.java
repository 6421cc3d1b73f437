// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.BAbstractManager;

/** The manager of a network's devices. */
public abstract class BDeviceManager extends BAbstractManager
{
  public BDeviceManager() {}
}
