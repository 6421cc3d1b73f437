// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

/** A batch of new or changed rows. */
public class MgrEdit
{
  private final String title;

  public MgrEdit(String title) { this.title = title; }

  /**
   * The row is dropped in this stub; the framework's MgrEdit keeps it for its commit.
   */
  public void addRow(MgrEditRow row) {}
}
