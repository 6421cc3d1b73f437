/*
 * Requests the point list of a device for learning and parses each reply into an
 * IqLearnPointResponse, which decodes the point records; the query and its framing come from
 * IqReadRequest.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * Request object used to learn network points.
 *
 *  
 */
public class IqLearnPointRequest extends IqReadRequest
{
	
	/**
	 * Constructor.
	 * 
	 */
	public IqLearnPointRequest(int lan, int os)
	{
		super(lan, os);
	}
	
  /**
   * Constructor.
   * 
   */
  public IqLearnPointRequest(BIqDevice iqDevice, String query)
  {
    super(iqDevice, query);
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
  
  /* (non-Javadoc)
   * @see com.tridium.basicdriver.message.Request#toResponse(com.tridium.basicdriver.message.ReceivedMessage)
   */
  public Message toResponse(ReceivedMessage resp)
  {
    // Casts without checking, so a received message of another type throws ClassCastException; the
    // response is built and parsed at once from the reply's bytes and length.
    IqReceivedMessage respMsg = (IqReceivedMessage)resp;
    IqLearnPointResponse respMessage = new IqLearnPointResponse();
    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
    
    respMsg = null;
    return respMessage;
  }
  
  
}
