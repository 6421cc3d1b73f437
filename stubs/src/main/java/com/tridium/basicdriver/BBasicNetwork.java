// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicPollScheduler;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;

/** A network with one comm, made by makeComm, started with the network. */
public abstract class BBasicNetwork extends BDeviceNetwork
{
  public static final Property responseTimeout = newProperty(0, BRelTime.make(3000), null);
  public static final Property retryCount = newProperty(0, 1, null);
  public static final Property received = newProperty(3, 0, null);
  public static final Property pollScheduler = newProperty(4, new BBasicPollScheduler(), null);

  private Comm comm;

  public BBasicNetwork() {}

  protected abstract Comm makeComm();

  public Comm getComm() { return comm; }
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public int getRetryCount() { return getInt(retryCount); }
  public synchronized void incrementReceived() { setInt(received, getInt(received) + 1, null); }

  public void started() throws Exception
  {
    super.started();
    comm = makeComm();
    startComm();
  }

  public void stopped() throws Exception
  {
    super.stopped();
    stopComm();
  }

  public void startComm() throws Exception
  {
    if (comm != null && !isDisabled() && !isFatalFault()) comm.start();
  }

  public void stopComm() throws Exception
  {
    if (comm != null) comm.stop();
  }

  public boolean isCommActive() { return comm != null && comm.isCommStarted() && !isDisabled() && !isFault(); }

  public Message sendSync(Message msg) { return sendSync(msg, getResponseTimeout(), getRetryCount()); }

  public Message sendSync(Message msg, BRelTime timeout, int retries)
  {
    try
    {
      if (comm == null) return null;
      if (!msg.getResponseExpected()) { comm.transmitNoResponse(msg); return null; }
      return comm.transmit(msg, timeout, retries);
    }
    catch (Exception e) { return null; }
  }
}
