// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

/** A row of an edit: its component, its discovery object and the types it may take. */
public class MgrEditRow
{
  private final BComponent target;
  private final Object discovery;
  private final MgrTypeInfo[] types;

  public MgrEditRow(BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    this.target = target;
    this.discovery = discovery;
    this.types = types;
  }

  public BComponent getTarget() { return target; }

  /** Saves the value to the row's component through the column. */
  public void setCell(MgrColumn col, BValue value) throws Exception { col.save(this, value, null); }
  /**
   * Ignored in this stub; in the framework it names the new component.
   */
  public void setDefaultName(String name) {}
}
