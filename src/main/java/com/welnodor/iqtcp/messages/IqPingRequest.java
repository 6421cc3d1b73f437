/*
 * Builds a query frame with no payload that addresses one device and turns the reply into an
 * IqPingResponse. The frame follows the IqReadRequest layout, so the reply's code lands at byte 6,
 * where IqPingResponse reads it.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class IqPingRequest extends IqReadRequest
{
    public IqPingRequest( int CNC, int LAN, int OS )
    {
        super( LAN, OS );
        this.CNC = CNC;
        // Here any non-zero LAN routes the frame. The device-based constructor also requires a
        // gateway device.
        INTER = LAN != 0;
        deviceType = 0x77;
    }

    public IqPingRequest( BIqDevice bIqDevice )
    {
        super( bIqDevice.getLan(), bIqDevice.getOs() );

        this.CNC = bIqDevice.getCnc();
        this.INTER = bIqDevice.getLan() != 0 && bIqDevice instanceof BIqGatewayDevice;
        this.deviceType = bIqDevice.getDeviceCode();
    }

    protected byte[] getBytes()
    {
        IqOutputStream out = new IqOutputStream();
        try
        {
            out.write( SX );
            out.write( INTER ? MULTI_LAN : OS );
            out.write( CNC );
            out.write( deviceType );
            out.writeIqChar( this.messageCounter, 2 );
            out.write( CMD_QUERY );
            // When OS equals MULTI_LAN, both pair bytes repeat it. Otherwise a routed frame
            // carries OS then LAN, and a direct frame carries two 0x30 bytes.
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
            out.write( EX );
        }
        catch ( Exception e ) { }

        return out.toByteArray();
    }

    public Message toResponse( ReceivedMessage resp )
    {
        IqReceivedMessage respMsg = (IqReceivedMessage)resp;

        IqPingResponse respMessage = new IqPingResponse();
        respMessage.readResponse( respMsg.getBytes(), respMsg.getLength() );
        respMsg = null;

        return respMessage;
    }
}
