// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

/** Dialogs draw nothing here: open answers CANCEL, as if the user closed the dialog. */
public class BDialog extends BWidget
{
  public static final int CANCEL = 2;
  public static final int OK_CANCEL = 3;

  public static void error(BWidget owner, Object message) {}
  public static void error(BWidget owner, String title, Object message) {}

  public static int open(BWidget owner, String title, Object content, int buttons) { return CANCEL; }
}
