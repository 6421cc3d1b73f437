// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * A device of a network. Status is derived from enabled, the network and the last ping; being
 * down is not a fault, so a down device can still ping itself back up.
 */
public abstract class BDevice extends BComponent
{
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Property health = newProperty(1, "ok", null);
  public static final Action ping = newAction(0, null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  private volatile boolean fatal, down;

  public Type getNetworkType() { return null; }

  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getFaultCause() { return getString(faultCause); }
  public String getHealth() { return getString(health); }

  public boolean isDisabled() { BDeviceNetwork n = getNetwork(); return !getEnabled() || (n != null && n.isDisabled()); }
  public boolean isFatalFault() { BDeviceNetwork n = getNetwork(); return fatal || (n != null && n.isFatalFault()); }
  public boolean isFault() { return isFatalFault(); }
  public boolean isDown() { return down; }

  public void configFatal(String cause) { fatal = true; setString(faultCause, cause, null); updateStatus(); }

  public void pingOk() { down = false; setString(health, "ok", null); updateStatus(); }

  public void pingFail(String cause) { down = true; setString(health, "fail: " + cause, null); updateStatus(); }

  /** Recomputes status; a change fires changed(status). */
  public void updateStatus()
  {
    BStatus s = BStatus.make((isDisabled() ? BStatus.DISABLED : 0) | (isFault() ? BStatus.FAULT : 0) | (down ? BStatus.DOWN : 0));
    if (!s.equals(getStatus())) set(status, s, null);
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled) updateStatus();
  }

  /** Pings through postPing. */
  public void ping() { postPing(); }

  /** Runs doPing asynchronously. */
  public IFuture postPing()
  {
    return postAsync(() -> { try { doPing(); } catch (Exception e) { pingFail(e.toString()); } });
  }

  public void doPing() throws Exception { pingOk(); }

  public void doUpload() {}
  public void doDownload() {}

  public IFuture postAsync(Runnable r)
  {
    BDeviceNetwork n = getNetwork();
    if (n != null) return n.postAsync(r);
    new Thread(r).start();
    return null;
  }
}
