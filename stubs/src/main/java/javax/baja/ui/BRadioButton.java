// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

public class BRadioButton extends BWidget
{
  private final ToggleCommandGroup group;
  private final String text;
  private boolean selected;

  public BRadioButton(ToggleCommandGroup group, String text) { this.group = group; this.text = text; }

  public boolean getSelected() { return selected; }

  public void setSelected(boolean selected) { this.selected = selected; }
}
