// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;
import java.io.IOException;
import java.io.OutputStream;

/** Writes messages to the output stream the receiver set up. */
public abstract class CommTransmitter
{
  Comm comm;
  private volatile OutputStream out;

  public CommTransmitter() {}

  public Comm getComm() { return comm; }
  public OutputStream getOutputStream() { return out; }
  public void setOutputStream(OutputStream out) { this.out = out; }

  protected void writeBytesStart(OutputStream out) throws IOException {}
  protected void writeBytesEnd(OutputStream out) throws IOException {}

  public void writeBytes(byte[] b) throws Exception
  {
    OutputStream o = getOutputStream();
    if (o == null) throw new IOException("not connected");
    writeBytesStart(o);
    o.write(b);
    writeBytesEnd(o);
    o.flush();
  }

  public void writeMessage(Message m)
  {
    try
    {
      OutputStream o = getOutputStream();
      if (o == null) throw new IOException("not connected");
      m.write(o);
      o.flush();
    }
    catch (Exception e) { comm.handleFailedTransmit(m, e); }
  }
}
