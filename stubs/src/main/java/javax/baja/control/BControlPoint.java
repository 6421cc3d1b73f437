// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * A point: its out value and the proxy ext it is read through. Subscribing it, as a watching
 * user or link does, makes the proxy ext read; a writable point hands new values to the proxy ext.
 */
public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.makeInt(0, 0), null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  private volatile boolean subscribed;

  public BStatusValue getOut() { return (BStatusValue)get("out"); }
  public void setOut(BStatusValue v) { set(getProperty("out"), v, null); }

  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  public boolean isWritable() { return false; }

  public boolean isSubscribed() { return subscribed; }

  public void subscribe() throws Exception
  {
    if (subscribed) return;
    subscribed = true;
    if (getProxyExt() instanceof BProxyExt) ((BProxyExt)getProxyExt()).readSubscribed(null);
  }

  public void unsubscribe() throws Exception
  {
    if (!subscribed) return;
    subscribed = false;
    if (getProxyExt() instanceof BProxyExt) ((BProxyExt)getProxyExt()).readUnsubscribed(null);
  }

  public void stopped() throws Exception
  {
    super.stopped();
    unsubscribe();
  }

  /** Sets out and asks the proxy ext to write it (writable points). */
  protected void write(BStatusValue v, Context cx)
  {
    setOut((BStatusValue)v.newCopy());
    if (!(getProxyExt() instanceof BProxyExt)) return;
    BProxyExt ext = (BProxyExt)getProxyExt();
    ext.set(BProxyExt.writeValue, v.newCopy(), cx);
    try { ext.write(cx); }
    catch (Exception e) { ext.writeFail(e.toString()); }
  }
}
