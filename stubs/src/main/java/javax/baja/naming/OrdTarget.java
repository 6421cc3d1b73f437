// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.naming;

import javax.baja.sys.BObject;

/** What an ord resolved to. */
public class OrdTarget
{
  private final BObject target;

  OrdTarget(BObject target) { this.target = target; }

  public BObject get() { return target; }
}
