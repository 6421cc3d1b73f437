// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;

/** A value with its status; copies are independent. */
public abstract class BStatusValue extends BStruct implements Cloneable
{
  private BStatus status = BStatus.ok;

  public BStatus getStatus() { return status; }

  public void setStatus(BStatus s) { status = s; }

  /** The value as text, and back; the station runner uses these. */
  public abstract String valueToString();
  public abstract void valueFromString(String s);

  public BValue newCopy()
  {
    try { return (BValue)clone(); }
    catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
  }

  public String toString() { return valueToString() + " {" + status + "}"; }
}
