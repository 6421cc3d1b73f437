// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

public class MgrTable
{
  /**
   * Always empty in this stub, unlike the framework, which gives the selected rows' components.
   */
  public BComponent[] getSelectedComponents() { return new BComponent[0]; }
}
