// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * What networks and devices share: status derived from enabled, a fatal configuration fault and
 * the last ping (being down is not a fault), health, and the ping, upload and download actions.
 */
public abstract class BDriverComponent extends BComponent
{
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Property health = newProperty(1, "ok", null);
  public static final Action ping = newAction(0, null);
  public static final Action upload = newAction(0, null);
  public static final Action download = newAction(0, null);

  private volatile boolean fatal, down;

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getFaultCause() { return getString(faultCause); }
  public String getHealth() { return getString(health); }

  public boolean isDisabled() { return !getEnabled(); }
  public boolean isFatalFault() { return fatal; }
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

  public void doPing() throws Exception { pingOk(); }

  public void doUpload() {}
  public void doDownload() {}
}
