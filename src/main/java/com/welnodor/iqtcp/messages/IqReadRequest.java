/*
 * Builds a CMD_QUERY frame carrying a text query for one device and parses the reply into an
 * IqReadSingleResponse. The layout is: byte 1 is MULTI_LAN for routed frames or OS otherwise, byte
 * 2 is CNC, byte 3 the device type, bytes 4 and 5 the message counter, byte 6 the command, and
 * bytes 7 and 8 the address pair, followed by the payload and EX. Responses and IqReceivedMessage
 * read the same offsets.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class IqReadRequest extends IqMessage {
    protected String query;

	public IqReadRequest(int lan, int os) {
		super( lan, os);
	}

	public IqReadRequest(BIqDevice bIqDevice, String query) {
        super( bIqDevice.getLan(), bIqDevice.getOs() );

        this.CNC = bIqDevice.getCnc();
        // Routing needs both a non-zero LAN and a gateway device.
        this.INTER = bIqDevice.getLan() != 0 && bIqDevice instanceof BIqGatewayDevice;
        this.deviceType = bIqDevice.getDeviceCode();
        this.query = query;
	}

	public Message toResponse(ReceivedMessage resp) {
        IqReceivedMessage respMsg = (IqReceivedMessage)resp;
        IqReadResponse respMessage = new IqReadSingleResponse();
        respMessage.readResponse( respMsg.getBytes(), respMsg.getLength() );
        respMsg = null;
		return respMessage;
	}

	protected byte[] getBytes() {
        IqOutputStream out = new IqOutputStream();

        try {
            out.write( SX );
            out.write( INTER ? MULTI_LAN : OS );
            out.write( CNC );
            out.write( deviceType );
            out.writeIqChar( this.messageCounter, 2 );
            out.write( CMD_QUERY );
            // Routed example: OS 5 with LAN 3 puts MULTI_LAN at byte 1 and 5, 3 in the pair. With
            // LAN 0, byte 1 is 5 and the pair is 0x30, 0x30.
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
            // The query is encoded with the platform default charset.
            out.write( query.getBytes() );
            out.write( EX );
        }
        catch ( Exception e ) { }

        return out.toByteArray();
	}

	public boolean hasMultipleResponse() {
		return false;
	}

	public boolean isDiscoverData() {
		return false;
	}


}
