// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.schedule;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.IFuture;

/**
 * What schedule exports and import exts share: the execute action, which goes through
 * postExecute to the driver's doExecute, and the record of its outcome.
 */
public abstract class BScheduleDescriptor extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property state = newProperty(1, BDescriptorState.idle, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Property lastAttempt = newProperty(1, (BValue)null, null);
  public static final Property lastSuccess = newProperty(1, (BValue)null, null);
  public static final Property lastFailure = newProperty(1, (BValue)null, null);
  public static final Property supervisorId = newProperty(0, "", null);
  public static final Action execute = newAction(Flags.ASYNC, null);

  public BDevice getDevice() { return ancestor(BDevice.class); }
  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }

  public boolean getEnabled() { return getBoolean(enabled); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public void setState(BDescriptorState v) { set(state, v, null); }

  public void execute() { invoke(execute, null, null); }

  public abstract void doExecute() throws Exception;

  public IFuture post(Action a, BValue arg, Context cx)
  {
    return a == execute ? postExecute(a, arg, cx) : super.post(a, arg, cx);
  }

  /** Queues the execute action; by default on the host's async thread. */
  protected IFuture postExecute(Action a, BValue arg, Context cx) { return super.post(a, arg, cx); }

  public void executeInProgress()
  {
    setState(BDescriptorState.inProgress);
    set(lastAttempt, BAbsTime.now(), null);
  }

  public void executeOk()
  {
    setState(BDescriptorState.idle);
    setFaultCause("");
    set(lastSuccess, BAbsTime.now(), null);
    updateStatus();
  }

  public void executeFail(String cause)
  {
    setState(BDescriptorState.idle);
    setFaultCause(cause == null ? "" : cause);
    set(lastFailure, BAbsTime.now(), null);
    updateStatus();
  }

  /** Status from enabled and the last outcome. */
  public void updateStatus()
  {
    set(status, BStatus.make((getEnabled() ? 0 : BStatus.DISABLED) | (getFaultCause().isEmpty() ? 0 : BStatus.FAULT)), null);
  }
}
