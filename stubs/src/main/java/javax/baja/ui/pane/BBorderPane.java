// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  private final BWidget content;

  public BBorderPane(BWidget content) { this.content = content; }
}
