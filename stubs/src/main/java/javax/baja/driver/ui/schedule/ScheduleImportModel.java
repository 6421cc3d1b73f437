// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.schedule;

import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;

public abstract class ScheduleImportModel extends MgrModel
{
  public ScheduleImportModel(BScheduleImportManager manager) { super(manager); }

  /** A column of a property of the import ext. */
  public static class Ext extends MgrColumn
  {
    private final Property prop;

    public Ext(Property prop, int flags) { super(null, flags); this.prop = prop; }
  }

  /** The column of the import ext's execution time. */
  public static class TimeCol extends MgrColumn
  {
    public TimeCol(int flags) { super(null, flags); }
  }
}
