// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.BAbstractManager;

/** The manager of a device's points. */
public abstract class BPointManager extends BAbstractManager
{
  public BPointManager() {}
}
