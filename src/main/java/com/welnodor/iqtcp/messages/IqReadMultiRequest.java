/*
 * Builds a CMD_QUERY frame whose payload is a caller-supplied byte array and parses the reply into
 * an IqReadMultiResponse. The frame is laid out as in IqReadRequest, but unlike its parent this
 * request reports true from hasMultipleResponse.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class IqReadMultiRequest extends IqReadRequest
{
    public IqReadMultiRequest( BIqDevice bIqDevice )
    {
        super( bIqDevice.getLan(), bIqDevice.getOs() );

        this.CNC = bIqDevice.getCnc();
        // The frame is routed only when the device is a gateway device and its LAN is non-zero.
        this.INTER = bIqDevice.getLan() != 0 && bIqDevice instanceof BIqGatewayDevice;
        this.deviceType = bIqDevice.getDeviceCode();
    }

    /**
     * Must be called before getBytes. The bytes go into the frame as given, between the address
     * pair and EX.
     */
    public void setData( byte[] data )
    {
        this.reqData = data;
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
          out.write( this.reqData );
          out.write( EX );
        }
        catch ( Exception e ) { }

        return out.toByteArray();
    }
    
    public Message toResponse( ReceivedMessage resp )
    {
        IqReceivedMessage respMsg = (IqReceivedMessage)resp;

        IqReadMultiResponse respMessage = new IqReadMultiResponse();
        respMessage.readResponse( respMsg.getBytes(), respMsg.getLength() );
        respMsg = null;

        return respMessage;
    }
    
    public boolean hasMultipleResponse()
    {
        return true;
    }
       
    /**
     * Stays null until setData is called.
     */
    protected byte[] reqData = null;
    
}
