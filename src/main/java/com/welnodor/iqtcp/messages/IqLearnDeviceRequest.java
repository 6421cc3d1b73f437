/*
 * Builds the query frames used to learn the devices on a network. Static factories set CNC, OS,
 * LAN and requestType. getBytes wraps the payload from writeData between SX and EX, and toResponse
 * decodes each reply into an IqLearnDeviceResponse. Type 0 has its own fixed layout, and the other
 * types choose a layout from OS and LAN. writeData may rewrite LAN, and that change stays in place
 * across the repeated getBytes calls made by write, getWrites and toDebugString.
 */
package com.welnodor.iqtcp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * Request object for learnDevice methods.
 *
 *  
 */
public class IqLearnDeviceRequest extends IqMessage
{
  public static void main(String[] args)
  {
    
    // Prints a hex dump of the frame for CNC 1, as a check of the byte layout.
    ByteArrayUtil.hexDump(createLocalLanDetailRequest(1).getBytes());
  }
  
  public static IqLearnDeviceRequest createLocalLanMapRequest()
  {
    IqLearnDeviceRequest req = new IqLearnDeviceRequest();
    req.CNC = 0; // keep at zero
    req.OS = 0; // keep at zero
    req.LAN = 0; // keep at zero
    req.requestType = 0;
    return req;
  }
  
  public static IqLearnDeviceRequest createLocalLanDetailRequest(int CNC)
  {
    IqLearnDeviceRequest req = new IqLearnDeviceRequest();
    req.CNC = CNC; // CNC number
    req.OS = MULTI_LAN;
    req.LAN = MULTI_LAN;
    req.requestType = 1;
    return req;
  }
  
  public static IqLearnDeviceRequest createMultiMapRequest(int CNC)
  {
    IqLearnDeviceRequest req = new IqLearnDeviceRequest();
    req.CNC = CNC; // CNC number
    req.OS = MULTI_LAN;
    req.LAN = MULTI_LAN;
    req.requestType = 2;
    return req;
  }
  
  public static IqLearnDeviceRequest createRemoteLanMapRequest(int CNC, int LAN)
  {
    IqLearnDeviceRequest req = new IqLearnDeviceRequest();
    req.CNC = CNC; // CNC number
    req.OS = MULTI_LAN;
    // writeData turns a LAN of 0 into MULTI_LAN here, so both cases use the slan layout.
    req.LAN = LAN;
    req.requestType = 3;
    return req;
  }
  
  public static IqLearnDeviceRequest createGlobalMapRequest(int CNC)
  {
    IqLearnDeviceRequest req = new IqLearnDeviceRequest();
    req.CNC = CNC; // CNC number
    req.OS = 128;
    req.LAN = 128;
    req.requestType = 4;
    return req;

  }
  
  
  
  
  /* (non-Javadoc)
   * @see com.tridium.basicdriver.message.Request#hasMultipleResponse()
   */
  public boolean hasMultipleResponse()
  {
    return true;
  }

  /* (non-Javadoc)
   * @see com.tridium.basicdriver.message.Request#isDiscoverData()
   */
  public boolean isDiscoverData()
  {
    return true;
  }


  protected byte[] getBytes()
  {
    IqOutputStream out = new IqOutputStream();
    try
    {
      // An exception from writeData is swallowed, so the returned frame may stop part way and lack
      // EX.
      out.write(SX);
      writeData(out);
      out.write(EX);
    }
    catch (Exception e)
    {
    }
    return out.toByteArray();
  }

  private void writeData(IqOutputStream out) 
    throws Exception
  {
    if (requestType == 0)
    {
      out.write(OS);
      out.write(CNC);
      out.write(TREND_NETWORK);
      // For type 0 the counter field is always "00", whatever messageCounter holds.
      out.writeIqChar(0, 2);
      out.write(CMD_QUERY);
      out.write('0');
      out.write('0');
      out.write('N');
      out.write('S');
    }
    else
    {
      if(OS == MULTI_LAN && LAN == 0)
      {
    	  // This write to the field is kept, so later frames from the same message also take the
    	  // slan branch.
    	  LAN = MULTI_LAN;
      }
      if(LAN == 0) // learn mlan  
      {
    	out.write(OS);
        out.write(CNC);
        out.write(TREND_NETWORK);
        // Writes the low 8 bits as two hex characters: counter 26 (0x1A) gives '1','A', and so
        // does 282 (0x11A).
        out.writeIqChar(messageCounter, 2);
        out.write(CMD_QUERY);        
        out.write('0');
        out.write('0');
        if(requestType != 1)
    	  out.write('N');	
        if(requestType != 1)
          out.write('S');
    	
      }
      else // learn slan
      {
        // For createLocalLanDetailRequest(1) with counter 0 the frame is SX, 126, 1, 33, '0', '0',
        // 5, 126, 126, EX; type 1 leaves out the trailing 'N','S'.
        out.write(MULTI_LAN);
        out.write(CNC);
        out.write(TREND_NETWORK);
        out.writeIqChar(messageCounter, 2);
        out.write(CMD_QUERY);        
        out.write(OS); // LAN number
        out.write(LAN);
        if(requestType != 1)
          out.write('N');	
        if(requestType != 1)
          out.write('S');
      }
    }
  }

  /* (non-Javadoc)
   * @see com.tridium.basicdriver.message.Request#toResponse(com.tridium.basicdriver.message.ReceivedMessage)
   */
  public Message toResponse(ReceivedMessage resp)
  {
    IqReceivedMessage respMsg = (IqReceivedMessage)resp;
    IqLearnDeviceResponse respMessage = new IqLearnDeviceResponse();
    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
    
    respMsg = null;
    return respMessage;
  }
  
  /**
   * Returns the requestType.
   * @return int
   */
  public int getRequestType()
  {
    return requestType;
  }

  /**
   *  Learn Functionallity: 
   *  Request Type: 
   *  0->LocalCncRequest
   *  1->LocalLanDetailRequest
   *  2->CncMapRequest
   *  3->LanMapRrequest
   *  4->GlobalRequest 
   */
  private int requestType;
  

  
}
