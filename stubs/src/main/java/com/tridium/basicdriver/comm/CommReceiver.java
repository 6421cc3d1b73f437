// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.ReceivedMessage;
import java.io.InputStream;

/** Reads messages on its own thread while alive and hands them to the comm. */
public abstract class CommReceiver implements Runnable
{
  Comm comm;
  private volatile boolean alive;
  private volatile InputStream in;

  public CommReceiver() {}

  public Comm getComm() { return comm; }
  public boolean isAlive() { return alive; }
  public void setAlive(boolean b) { alive = b; }
  public InputStream getInputStream() { return in; }
  public void setInputStream(InputStream in) { this.in = in; }

  /** Called with the bytes about to be sent raw. */
  public void initReceiveState(byte[] sent) {}

  protected abstract ReceivedMessage receive() throws Exception;

  public void run()
  {
    while (isAlive())
    {
      try
      {
        ReceivedMessage m = receive();
        if (m != null) comm.receive(m);
        else Thread.sleep(5);
      }
      catch (InterruptedException e) { if (!isAlive()) return; }
      catch (Exception e) { if (!isAlive()) return; }
    }
  }
}
