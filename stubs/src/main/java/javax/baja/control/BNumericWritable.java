// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;

/** A point a user sets with its set action; the value goes to the proxy ext to write. */
public class BNumericWritable extends BNumericPoint
{
  public static final Action set = newAction(0, new BStatusNumeric(), null);

  public BNumericWritable() {}

  public boolean isWritable() { return true; }

  public void doSet(BStatusValue v) { write(v, null); }
}
