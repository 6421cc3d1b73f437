// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

/** A command of a widget; its label comes from the workbench, which can't run here. */
public class Command
{
  public String getLabel() { return null; }
}
