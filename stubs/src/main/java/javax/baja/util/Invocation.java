// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.util;

import java.util.Objects;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/** An action call to run later; running it calls the handler directly. */
public class Invocation implements Runnable
{
  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;

  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target; this.action = action; this.arg = arg; this.cx = cx;
  }

  public void run() { target.doInvoke(action, arg, cx); }

  public boolean equals(Object o)
  {
    if (!(o instanceof Invocation)) return false;
    Invocation i = (Invocation)o;
    return i.target == target && i.action == action && Objects.equals(i.arg, arg);
  }

  public int hashCode() { return Objects.hash(System.identityHashCode(target), action, arg); }
}
