// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

/**
 * A manager view: a model (table of components), a controller (commands), an optional learn
 * (discovery table) and a state kept across reloads, each made once by its hook on first use.
 */
public abstract class BAbstractManager extends BWidget
{
  private MgrModel model;
  private MgrLearn learn;
  private BObject value;

  public BAbstractManager() {}

  protected MgrModel makeModel() { return null; }
  protected MgrController makeController() { return null; }
  protected MgrLearn makeLearn() { return null; }
  protected MgrState makeState() { return null; }

  public MgrModel getModel() { if (model == null) model = makeModel(); return model; }
  public MgrLearn getLearn() { if (learn == null) learn = makeLearn(); return learn; }

  /** Loads the component the view is opened on. */
  public void doLoadValue(BObject value, Context cx) { this.value = value; }

  public BObject getCurrentValue() { return value; }

  public void handleComponentEvent(BComponentEvent event) {}
}
