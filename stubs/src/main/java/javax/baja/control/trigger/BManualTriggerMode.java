// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control.trigger;

/** Never fires by itself. */
public class BManualTriggerMode extends BTriggerMode
{
  public BManualTriggerMode() {}

  public static BManualTriggerMode make() { return new BManualTriggerMode(); }

  public long nextDelay() { return -1; }
}
