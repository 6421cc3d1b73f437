// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

/**
 * The learn (discovery) table of a manager. The job ord is kept; the workbench that turns it back
 * into the job can't run here, so getJob gives null.
 */
public abstract class MgrLearn
{
  private final BAbstractManager manager;
  private BOrd job;
  private Object[] roots;

  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected abstract MgrColumn[] makeColumns();

  public MgrTypeInfo[] toTypes(Object discovery) throws Exception { return null; }
  public void toRow(Object discovery, MgrEditRow row) throws Exception {}
  public boolean isExisting(Object discovery, BComponent component) { return false; }
  public BImage getIcon(Object discovery) { return null; }
  public void jobComplete(BJob job) {}

  public void setJob(BOrd job) { this.job = job; }
  public BJob getJob() { return null; }

  public Object[] getRoots() { return roots; }
  public void updateRoots(Object[] roots) { this.roots = roots; }
}
