// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public class Property extends Slot
{
  final BValue defaultValue;
  final BFacets facets;

  Property(int flags, BValue def, BFacets facets) { super(flags); this.defaultValue = def; this.facets = facets; }

  Property(String name, int flags, BValue def) { this(flags, def, null); this.name = name; }

  public BValue getDefaultValue() { return defaultValue; }
}
