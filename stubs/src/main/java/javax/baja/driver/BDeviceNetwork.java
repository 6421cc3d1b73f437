// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver;

import java.util.logging.Logger;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * A driver network: a station service holding devices. Status is derived from enabled, a fatal
 * configuration fault and the last ping; being down is not a fault.
 */
public abstract class BDeviceNetwork extends BComponent
{
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Property health = newProperty(1, "ok", null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  public static final Action ping = newAction(0, null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  private volatile boolean fatal, down;

  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getFaultCause() { return getString(faultCause); }
  public String getHealth() { return getString(health); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }
  public BPollScheduler getPollScheduler() { return (BPollScheduler)get("pollScheduler"); }

  public boolean isDisabled() { return !getEnabled(); }
  public boolean isFatalFault() { return fatal; }
  public boolean isDown() { return down; }
  public boolean isFault() { return fatal; }

  public void configFatal(String cause) { fatal = true; setString(faultCause, cause, null); updateStatus(); }

  public void pingOk() { down = false; setString(health, "ok", null); updateStatus(); }

  public void pingFail(String cause) { down = true; setString(health, "fail: " + cause, null); updateStatus(); }

  /** Recomputes status; a change fires changed(status). */
  public void updateStatus()
  {
    BStatus s = BStatus.make((isDisabled() ? BStatus.DISABLED : 0) | (isFault() ? BStatus.FAULT : 0) | (down ? BStatus.DOWN : 0));
    if (!s.equals(getStatus())) set(status, s, null);
    for (BDevice d : getDevices()) d.updateStatus();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled) updateStatus();
  }

  /** Pings asynchronously. */
  public void ping() { postAsync(() -> { try { doPing(); } catch (Exception e) { pingFail(e.toString()); } }); }

  public void doPing() throws Exception { pingOk(); }

  public void doUpload() {}
  public void doDownload() {}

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
