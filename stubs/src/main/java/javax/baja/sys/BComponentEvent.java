// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public class BComponentEvent
{
  private final BComponent source;

  public BComponentEvent(BComponent source) { this.source = source; }

  public BComponent getSourceComponent() { return source; }
}
