// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.point;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.util.BIPollable;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;

/** A proxy ext polled by its network's poll scheduler; writes go to doWrite asynchronously. */
public abstract class BBasicProxyExt extends BProxyExt
{
  public BBasicProxyExt() {}

  public void readSubscribed(Context cx) throws Exception
  {
    BDeviceNetwork n = getNetwork();
    if (this instanceof BIPollable && n != null && n.getPollScheduler() != null) n.getPollScheduler().subscribe((BIPollable)this);
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
    BDeviceNetwork n = getNetwork();
    if (this instanceof BIPollable && n != null && n.getPollScheduler() != null) n.getPollScheduler().unsubscribe((BIPollable)this);
  }

  public boolean write(Context cx) throws Exception
  {
    BStatusValue v = getWriteValue();
    Runnable r = () -> doWrite(v);
    if (getNetwork() != null) getNetwork().postAsync(r);
    else r.run();
    return true;
  }

  /** Writes the value to the device. */
  public void doWrite(BStatusValue v) {}
}
