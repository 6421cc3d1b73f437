// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BasicException;
import javax.baja.sys.BRelTime;

/**
 * Sends requests and matches replies to them. One transaction is open at a time per comm, so a
 * reply without a tag belongs to the one request waiting; no reply in time gives null.
 */
public class Comm
{
  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private final CommTransmitter transmitter;
  private final CommTransactionManager transactions = new CommTransactionManager();
  private final Object sendLock = new Object();
  private volatile boolean commStarted;
  private Thread thread;

  public Comm(BBasicNetwork network, CommReceiver receiver, CommTransmitter transmitter)
  {
    this.network = network;
    this.receiver = receiver;
    this.transmitter = transmitter;
    receiver.comm = this;
    transmitter.comm = this;
  }

  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }
  public CommTransmitter getCommTransmitter() { return transmitter; }
  public CommTransactionManager getCommTransactionManager() { return transactions; }
  public boolean isCommStarted() { return commStarted; }

  public final synchronized void start() throws Exception
  {
    if (commStarted) return;
    commStarted = started();
  }

  public final synchronized void stop() throws Exception
  {
    if (!commStarted) return;
    commStarted = false;
    stopped();
  }

  /** Starts the receiver thread. */
  protected boolean started() throws Exception
  {
    receiver.setAlive(true);
    thread = new Thread(receiver, "comm:" + network.getName());
    thread.setDaemon(true);
    thread.start();
    return true;
  }

  protected void stopped() throws Exception
  {
    receiver.setAlive(false);
    if (thread != null) thread.interrupt();
    thread = null;
  }

  public Message transmit(Message msg) throws BasicException
  {
    return transmit(msg, network.getResponseTimeout(), network.getRetryCount());
  }

  /** Sends and waits for the reply, trying again up to retries times; null when none came. */
  public Message transmit(Message msg, BRelTime timeout, int retries) throws BasicException
  {
    synchronized (sendLock)
    {
      for (int i = 0; i <= retries; i++)
      {
        CommTransaction tx = transactions.add(new CommTransaction(msg));
        try
        {
          transmitter.writeMessage(msg);
          long end = System.currentTimeMillis() + timeout.getMillis();
          synchronized (tx)
          {
            for (long left = timeout.getMillis(); !tx.isComplete() && left > 0; left = end - System.currentTimeMillis()) tx.wait(left);
          }
          if (tx.getResponseMessage() != null) return tx.getResponseMessage();
        }
        catch (InterruptedException e) { throw new BasicException("interrupted"); }
        finally { transactions.remove(tx); }
      }
      return null;
    }
  }

  public void transmitNoResponse(Message msg) throws BasicException { transmitter.writeMessage(msg); }

  public void receive(ReceivedMessage m)
  {
    if (m.getUnsolicited()) routeToListeners(m);
    else handleReceivedMessage(m);
  }

  protected void routeToListeners(ReceivedMessage m) {}

  protected boolean handleReceivedMessage(ReceivedMessage m)
  {
    CommTransaction tx = transactions.getCommTransactionMatch(m.getTag());
    if (tx == null) return false;
    network.incrementReceived();
    synchronized (tx)
    {
      tx.setResponseMessage(tx.getRequestMessage().toResponse(m));
      tx.setComplete(true);
      tx.notify();
    }
    return true;
  }

  /** Ends the waiting transaction of a message that could not be sent, with no reply. */
  public void handleFailedTransmit(Message msg, Exception e)
  {
    CommTransaction tx = transactions.getCommTransactionMatch(msg.getTag());
    if (tx == null) return;
    synchronized (tx) { tx.setComplete(true); tx.notify(); }
  }
}
