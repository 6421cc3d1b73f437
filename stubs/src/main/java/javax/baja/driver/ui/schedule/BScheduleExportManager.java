// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.schedule;

import javax.baja.workbench.mgr.BAbstractManager;

/** The manager of a schedule device ext's exports. */
public abstract class BScheduleExportManager extends BAbstractManager
{
  public BScheduleExportManager() {}
}
