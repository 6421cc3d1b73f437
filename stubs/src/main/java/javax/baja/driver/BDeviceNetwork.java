// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver;

import java.util.logging.Logger;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/** A driver network: a station service holding devices. */
public abstract class BDeviceNetwork extends BDriverComponent
{
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }
  public BPollScheduler getPollScheduler() { return (BPollScheduler)get("pollScheduler"); }

  /** Recomputes its own status and its devices'. */
  public void updateStatus()
  {
    super.updateStatus();
    for (BDevice d : getDevices()) d.updateStatus();
  }

  /** Pings asynchronously. */
  public void ping() { postAsync(() -> { try { doPing(); } catch (Exception e) { pingFail(e.toString()); } }); }

  public IFuture post(Runnable r) { return postAsync(r); }

  public IFuture postAsync(Runnable r)
  {
    Thread t = new Thread(r, "net:" + getName());
    t.setDaemon(true);
    t.start();
    return null;
  }

  /** Every device under this network, also inside folders. */
  public BDevice[] getDevices()
  {
    return subtree().stream().filter(c -> c instanceof BDevice).toArray(BDevice[]::new);
  }

  public Logger getLogger() { return Logger.getLogger(getName() != null ? getName() : getType().toString()); }
}
