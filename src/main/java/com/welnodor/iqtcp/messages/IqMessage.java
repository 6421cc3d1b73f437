package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.message.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * Base Message Object for requests to an Iq Device.
 * Provides a getBytes method that is used to generate
 * the bytes used to make a request message.
 *
 *  
 */
public abstract class IqMessage extends Message implements IqMessageConst
{
  public IqMessage()
  {
  }

  public IqMessage(int lan, int os)
  {
    this.LAN = lan;
    this.OS = os;
  }

  /* (non-Javadoc)
   * @see com.tridium.basicdriver.message.Message#write(java.io.OutputStream)
   */
  public void write(OutputStream out)
    throws IOException
  {
    byte[] b = getBytes();
    // Applied in place on the freshly built array before transmission; getWrites returns the same
    // processed bytes. A failed write is thrown to the caller.
    IqUtil.trimOddTransmit(b);
    out.write(b);
  }

  public byte[] getWrites()
  {
    byte[] b = getBytes();
    IqUtil.trimOddTransmit(b);
    return b;
  }

  /* (non-Javadoc)
   * @see com.tridium.basicdriver.message.Message#toDebugString()
   */
  public String toDebugString()
  {
    StringBuffer sb = new StringBuffer("(tag: " + getTag().toString() + " >= [" + LAN + ':' + OS  + "])");
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // Debug output dumps getBytes without trimOddTransmit, so it can differ from what goes on the
    // wire, and it reruns subclass side effects.
    byte[] bytes = getBytes();
    ByteArrayUtil.hexDump(pw, bytes, 0, bytes.length);
    sb.append("\n").append(sw.toString());
    return sb.toString();
  }
  
  /**
   * Returns the messageCounter.
   * @return int
   */
  public int getMessageCounter()
  {
    return messageCounter;
  }

  /**
   * Sets the messageCounter.
   * @param messageCounter The messageCounter to set
   */
  public void setMessageCounter(int messageCounter)
  {
    this.messageCounter = messageCounter;
  }
  
  public abstract boolean hasMultipleResponse();
  
  public abstract boolean isDiscoverData();

  protected abstract byte[] getBytes();

  public boolean hasLongDataResponse()
  {
    return longDataResponse;
  }
  
  public void setLongDataResponse()
  {
    this.longDataResponse = true;
  }   
  
  
  /**
   * Encoded as two hex digits by subclasses, so only values 0 to 255 survive intact.
   */
  protected int messageCounter = 0;
  protected int CNC;
  protected boolean INTER; // internet security flag
  protected int deviceType;
  protected int LAN;
  protected int OS;
  
  private boolean longDataResponse;
}
