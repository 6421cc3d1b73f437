// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  private final String name;

  private BIcon(String name) { this.name = name; }

  public static BIcon std(String name) { return new BIcon(name); }
  public static BIcon make(BIcon base, BIcon badge) { return new BIcon(base.name + "+" + badge.name); }

  public String toString() { return name; }
}
