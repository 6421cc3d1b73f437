/*
 * Builds a fixed request to one node and turns the reply into a CipSLCNodeResponse. The node is
 * the only per-call input. The body writeData emits is 4 + 2 + 4 + 2 + 7 = 19 bytes, the count
 * passed to setDataItemDataLength, so any byte added or removed there needs the constructor
 * lengths changed with it.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public class CipSLCNodeRequest extends AbReadRequest {
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////
  
  public CipSLCNodeRequest(int node)
  {
    super(0x70);    //refer AbConst
    
    // Stores the node in the form AbUtil.getNodeFormat returns; writeData sends its low byte, then
    // its high byte.
    this.node = AbUtil.getNodeFormat(node);
    
    setDataLength(39);
    setTimeout(0x01);    
    setAddressItemDataLength(4);    
    setDataItemDataLength(19);    
  }

  
////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  protected void writeData(AbOutputStream out)
    throws IOException
  {
    // Writes the whole body itself, starting with four zero bytes, and does not call
    // super.writeData the way CipSLCReadRequest does.
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    
    // destination node
    out.write(node & 0xff);
    out.write((node & 0xff00) >> 8);

    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);

    out.write(0x0F);    //15
    out.write(0x00);   

    out.write(0x20);
    out.write(0x00);
    out.write(0xA1);
    out.write(0x10);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
  }

  public Message toResponse(ReceivedMessage resp)
  {
    AbReceivedMessage respMsg = (AbReceivedMessage)resp;

    CipSLCNodeResponse respMessage = new CipSLCNodeResponse();
    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
    respMsg = null;
    return respMessage;    
  }    
  
  
  private int node;  
}
