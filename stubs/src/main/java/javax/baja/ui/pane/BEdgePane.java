// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  private BWidget center;

  public BEdgePane() {}

  public void setCenter(BWidget center) { this.center = center; }
}
