// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

public class BTextField extends BWidget
{
  private final String text;
  private final int columns;

  public BTextField(String text, int columns) { this.text = text; this.columns = columns; }

  public String getText() { return text; }
}
