// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

/** A grid; its cells are added as children with add(null, widget). */
public class BGridPane extends BWidget
{
  private final int columns;

  public BGridPane(int columns) { this.columns = columns; }
}
