// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

public class BLabel extends BWidget
{
  private final String text;

  public BLabel(String text) { this.text = text; }
}
