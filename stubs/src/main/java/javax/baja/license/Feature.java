// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.license;

/** A licensed feature and its attributes. */
public final class Feature
{
  private final java.util.Map<String, String> attributes;

  private Feature(java.util.Map<String, String> attributes) { this.attributes = attributes; }

  public String get(String name) { return attributes.get(name); }
}
