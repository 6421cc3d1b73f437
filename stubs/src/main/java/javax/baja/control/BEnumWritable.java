// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;

/** A point a user sets with its set action; the value goes to the proxy ext to write. */
public class BEnumWritable extends BEnumPoint
{
  public static final Action set = newAction(0, new BStatusEnum(), null);

  public BEnumWritable() {}

  public boolean isWritable() { return true; }

  public void doSet(BStatusValue v) { write(v, null); }
}
