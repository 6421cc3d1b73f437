// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.schedule;

import javax.baja.workbench.mgr.MgrModel;

public abstract class ScheduleExportModel extends MgrModel
{
  public ScheduleExportModel(BScheduleExportManager manager) { super(manager); }
}
