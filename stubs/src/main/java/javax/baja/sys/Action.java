// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public class Action extends Slot
{
  final BValue defaultArg;

  Action(int flags, BValue defaultArg) { super(flags); this.defaultArg = defaultArg; }

  public BValue getParameterDefault() { return defaultArg; }
}
