package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

/**
 *
 * This Ping will check for communication with the devices taking longer time than read operation. 
 */
public class CipNetworkPingRequest extends AbReadRequest
{
  /**
   * A ping reads the identity object; its longer timeout allows for devices that reply slower than
   * to a read.
   */
  public CipNetworkPingRequest()
  {
    super(0x6F);
    setDataLength(22);
    setTimeout(10);
    
    setDataItemDataLength(6);
    serviceCode = 0x01;
  }

  /**
   * Four-byte path: class 1, instance 1; the service code is put in the header by the base class.
   */
  protected void writeData(AbOutputStream out)
    throws IOException
  {
    super.writeData(out);
    
    out.write(0x20); // class type
    out.write(0x01); // class - identity object
    out.write(0x24); // instance type
    out.write(0x01); // instance number
    
  }

  public Message toResponse(ReceivedMessage resp)
  {
	AbReceivedMessage respMsg = (AbReceivedMessage)resp; 
    CipNetworkPingResponse respMessage = new CipNetworkPingResponse();
    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
    respMsg = null;
    return respMessage;
  }
}
