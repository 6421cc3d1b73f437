/*
 * Builds the same single-query frame as IqReadRequest, either from a device or from explicit CNC,
 * LAN, OS and model values, and parses the reply into an IqReadSingleResponse.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class IqReadSingleRequest extends IqReadRequest
{
    /** creates a request, with a single request item<br>
      * @param item the request item sent as the query
      */
	public IqReadSingleRequest(BIqDevice iqDevice, String item )
    {
        super( iqDevice.getLan(), iqDevice.getOs() );

        this.CNC = iqDevice.getCnc();
        this.INTER = iqDevice.getLan() != 0 && iqDevice instanceof BIqGatewayDevice;
        this.deviceType = iqDevice.getDeviceCode();

        // remember item
        this.query = item;
    }

	  public IqReadSingleRequest( int CNC, int LAN, int OS, int model, String item )
	  {
	      super( LAN, OS );
	      this.CNC = CNC;
	      // In this constructor any non-zero LAN routes the frame, with no gateway check.
	      INTER = LAN != 0;
	      // The device-type byte comes from the model: 0x74 for MODEL_IQ3 and 0x76 for any other
	      // model.
	      deviceType = model == MODEL_IQ3 ? 0x74 : 0x76;
	      this.query = item;
	  }

    public Message toResponse(ReceivedMessage resp)
    {
        IqReceivedMessage respMsg = (IqReceivedMessage)resp;

        IqReadSingleResponse respMessage = new IqReadSingleResponse();
        respMessage.readResponse( respMsg.getBytes(), respMsg.getLength() );
        respMsg = null;

        return respMessage;
    }
}
