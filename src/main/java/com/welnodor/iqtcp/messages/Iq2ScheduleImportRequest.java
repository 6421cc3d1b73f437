/*
 * Requests a schedule import from an IQ2 device and parses each reply into an
 * Iq2ScheduleImportResponse; the query and its framing come from IqReadRequest.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class Iq2ScheduleImportRequest extends IqReadRequest
{
  public Iq2ScheduleImportRequest(int lan, int os)
  {
    super(lan, os);
  }
  
  public Iq2ScheduleImportRequest(BIqDevice bIqDevice, String query)
  {
    super(bIqDevice, query);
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

  public Message toResponse(ReceivedMessage resp)
  {
    // Casts without checking, so a received message of another type throws ClassCastException; the
    // response is built and parsed at once from the reply's bytes and length.
    IqReceivedMessage respMsg = (IqReceivedMessage)resp;
      Iq2ScheduleImportResponse respMessage = new Iq2ScheduleImportResponse();
      respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
      
      respMsg = null;
      return respMessage;
  }
}
