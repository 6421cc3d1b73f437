// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.Context;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/** The commands of a manager; they run in the workbench, which can't run here. */
public class MgrController
{
  private final BAbstractManager manager;
  public Command newCommand = new Command();

  public MgrController(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }
  public MgrEdit promptForNew(Context cx) throws Exception { return null; }

  public MgrEdit makeEdit(String title) { return new MgrEdit(title); }
}
