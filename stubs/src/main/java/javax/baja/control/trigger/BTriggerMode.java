// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control.trigger;

import javax.baja.sys.BStruct;

/** When a time trigger fires: the delay to its next firing, or none. */
public abstract class BTriggerMode extends BStruct
{
  /** Milliseconds until the next firing; a negative value means it does not fire by itself. */
  public abstract long nextDelay();
}
