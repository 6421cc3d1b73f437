// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

/** A named member of a component; the name is bound from the static field that holds it. */
public abstract class Slot
{
  String name;
  final int flags;

  Slot(int flags) { this.flags = flags; }

  public String getName() { return name; }
  public int getDefaultFlags() { return flags; }
  public String toString() { return name; }
}
