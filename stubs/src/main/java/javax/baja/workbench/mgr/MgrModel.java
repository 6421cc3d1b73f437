// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

/** The table model of a manager. */
public abstract class MgrModel
{
  private final BAbstractManager manager;

  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  protected abstract MgrColumn[] makeColumns();

  public MgrTypeInfo[] getNewTypes() { return null; }

  /** The table is the workbench's; it can't run here. */
  public MgrTable getTable() { return null; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }
}
