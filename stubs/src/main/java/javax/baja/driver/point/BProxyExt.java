// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * The proxy of a driver point: it holds what was last read and written, with their status, and
 * hands reads to the parent point's out. The values are of the parent point's kind.
 */
public abstract class BProxyExt extends BAbstractProxyExt
{
  public static final Property status = newProperty(1, BStatus.ok, null);
  public static final Property faultCause = newProperty(1, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public static final Property conversion = newProperty(0, "default", null);
  public static final Property readValue = newProperty(1, (BValue)null, null);
  public static final Property writeValue = newProperty(1, (BValue)null, null);

  public abstract Type getDeviceExtType();

  public BPointDeviceExt getDeviceExt() { return ancestor(BPointDeviceExt.class); }
  public BDevice getDevice() { return ancestor(BDevice.class); }
  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }

  public BReadWriteMode getMode()
  {
    BControlPoint p = getParentPoint();
    return p != null && p.isWritable() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  public BTuningPolicy getTuningPolicy()
  {
    BDeviceNetwork n = getNetwork();
    return n == null ? null : n.getTuningPolicies().getPolicy(getTuningPolicyName());
  }

  /** The device or network is down, disabled or fatally faulted. */
  public boolean isUnoperational()
  {
    BDevice d = getDevice();
    return d == null || d.isDown() || d.isDisabled() || d.isFatalFault() || d.getNetwork().isDown();
  }

  public BStatusValue getReadValue() { return value(readValue); }

  public BStatusValue getWriteValue() { return value(writeValue); }

  private synchronized BStatusValue value(Property p)
  {
    BStatusValue v = (BStatusValue)get(p);
    BControlPoint point = getParentPoint();
    if (v == null && point != null) { v = (BStatusValue)point.getOut().newCopy(); set(p, v, null); }
    return v;
  }

  public void readOk(BStatusValue v)
  {
    BStatusValue copy = (BStatusValue)v.newCopy();
    copy.setStatus(BStatus.ok);
    set(readValue, copy, null);
    setString(faultCause, "", null);
    set(status, BStatus.ok, null);
    if (getParentPoint() != null) getParentPoint().setOut((BStatusValue)copy.newCopy());
  }

  public void readFail(String cause) { fail(readValue, cause); }

  public void readReset()
  {
    BStatusValue v = getReadValue();
    if (v != null && v.getStatus().isFault()) { v.setStatus(BStatus.ok); set(status, BStatus.ok, null); setString(faultCause, "", null); }
  }

  public void setStale(boolean stale, Context cx)
  {
    BStatusValue v = getReadValue();
    if (v == null) return;
    v = (BStatusValue)v.newCopy();
    v.setStatus(BStatus.make(stale ? v.getStatus().getBits() | BStatus.STALE : v.getStatus().getBits() & ~BStatus.STALE));
    set(readValue, v, cx);
  }

  public void writeOk(BStatusValue v)
  {
    BStatusValue copy = (BStatusValue)v.newCopy();
    copy.setStatus(BStatus.ok);
    set(writeValue, copy, null);
    setString(faultCause, "", null);
    set(status, BStatus.ok, null);
  }

  public void writeFail(String cause) { fail(writeValue, cause); }

  private void fail(Property p, String cause)
  {
    BStatusValue v = value(p);
    if (v != null) { v = (BStatusValue)v.newCopy(); v.setStatus(BStatus.fault); set(p, v, null); }
    setString(faultCause, cause == null ? "" : cause, null);
    set(status, BStatus.fault, null);
    if (p == readValue && getParentPoint() != null)
    {
      BStatusValue out = (BStatusValue)getParentPoint().getOut().newCopy();
      out.setStatus(BStatus.fault);
      getParentPoint().setOut(out);
    }
  }

  /**
   * This stub gives readSubscribed and readUnsubscribed empty bodies, and write just returns
   * false. The framework's proxy ext leaves all three abstract for each driver to implement.
   */
  public void readSubscribed(Context cx) throws Exception {}

  public void readUnsubscribed(Context cx) throws Exception {}

  /** A new value to write: true when the write was taken. */
  public boolean write(Context cx) throws Exception { return false; }
}
