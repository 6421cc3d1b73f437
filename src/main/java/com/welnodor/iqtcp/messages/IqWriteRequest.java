/*
 * Builds a CMD_WRITE frame for one device and parses the reply into an IqWriteResponse, whose
 * isAck and isNak report the outcome. The frame follows the layout of the query requests, with
 * writeData in place of the query text, and hasMultipleResponse reports false.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class IqWriteRequest extends IqMessage 
{

	public IqWriteRequest(int lan, int os) 
    {
        // Sets only LAN and OS; writeData stays null until a subclass assigns it.
        super(lan, os);
	}

	/**
	 * @param iqDevice the target device.
	 * @param writeData the data to write to the target.
	 */
	public IqWriteRequest(BIqDevice iqDevice, byte[] writeData) 
	{
        super( iqDevice.getLan(), iqDevice.getOs() );

        this.CNC = iqDevice.getCnc();
        // Routing needs a non-zero LAN and a gateway device. Otherwise byte 1 carries OS and the
        // address pair is 0x30, 0x30.
        this.INTER = iqDevice.getLan() != 0 && iqDevice instanceof BIqGatewayDevice;
        this.deviceType = iqDevice.getDeviceCode();
        this.writeData = writeData;
			
	}

	/**
	 * @return Returns the request message as byte array.<BR>
	 */
	protected byte[] getBytes()
    {
		IqOutputStream out = new IqOutputStream();

        try {
            out.write( SX );
            out.write( INTER ? MULTI_LAN : OS );
            out.write( CNC );
            out.write( deviceType );
            out.writeIqChar( this.messageCounter, 2 );
            out.write( CMD_WRITE );
            if ( OS == MULTI_LAN )
            {
                out.write( OS );
                out.write( OS );
            }
            else
            {
                out.write( INTER ? OS : 0x30 );
                out.write( INTER ? LAN : 0x30 );
            }
            // The data bytes go in unchanged, so any name and value framing inside them must come
            // from the caller.
            out.write( writeData );
            out.write( EX );            
        }
        catch ( Exception e ) { }

        return out.toByteArray();
    }

	/**
	 * @param resp the response message from target
	 * @return a write response message
	 */
	public Message toResponse(ReceivedMessage resp)
    {
        IqReceivedMessage respMsg = (IqReceivedMessage)resp;
        IqWriteResponse respMessage = new IqWriteResponse();
        respMessage.readResponse( respMsg.getBytes(), respMsg.getLength() );
        respMsg = null;

        return respMessage;
    }

	/**
	 * always false
	 */
	public boolean hasMultipleResponse() 
	{
		return false;
	}

	/**
	 * always false
	 */
	public boolean isDiscoverData() 
	{
		return false;
	}

	protected byte[] writeData;
	
}
