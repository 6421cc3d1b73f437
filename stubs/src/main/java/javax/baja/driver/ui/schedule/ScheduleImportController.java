// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.schedule;

import javax.baja.workbench.mgr.MgrController;

public class ScheduleImportController extends MgrController
{
  public ScheduleImportController(BScheduleImportManager manager) { super(manager); }
}
