/*
 * Builds the fixed-address frames for the CNC exchange. The request either sends the BLAST payload
 * with CMD_BLAST, expecting no reply, or sends a plain CMD_QUERY. Two static builders produce the
 * matching replies. All frames use the usual request layout with counter 0 and 0x77 in the
 * device-type slot; only the supervisor reply takes real OS, CNC and LAN values. A reply to the
 * query is parsed into an IqCncResponse.
 */
package com.welnodor.iqtcp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class IqReadCncRequest extends IqMessage
{
    /**
     * Leaves requestType at 0, so getBytes builds the blast form.
     */
    public IqReadCncRequest()
    {
    }

    /**
     *
     * @param type request type; 0 sends the blast without expecting a response
     */
    public IqReadCncRequest(int type)
    {
        this.requestType = type;

        // Only a query, meaning any non-zero type, waits for a reply. The blast is sent without
        // one.
        setResponseExpected(requestType != 0);
    }

    public boolean hasMultipleResponse()
    {
        return false;
    }

    public boolean isDiscoverData()
    {
        return false;
    }

    protected byte[] getBytes()
    {
        IqOutputStream out = new IqOutputStream();
        try
        {
            out.write( SX );
            out.write( 0x0a );
            out.write( 0x00 );
            out.write( 0x77 );
            out.writeIqChar( 0, 2 );
            out.write( requestType == 0 ? CMD_BLAST : CMD_QUERY );
            out.write( 0x30 );
            out.write( 0x30 );

            // The blast carries all 16 BLAST bytes between the address pair and EX. The query has
            // no payload.
            if ( this.requestType == 0 )
            {
                out.write( BLAST );
            }
            out.write( EX );
        }
        catch ( Exception e )
        { }

        return out.toByteArray();
    }

    /**
     * Builds a fixed reply frame with RES_OK in the command slot, a 0x30 address pair and the full
     * BLAST payload. It uses no instance state.
     */
    public static byte[] getResponseBytes()
    {
        IqOutputStream out = new IqOutputStream();
        try
        {
            out.write( SX );
            out.write( 0x0a );
            out.write( 0x00 );
            out.write( 0x77 );
            out.writeIqChar( 0, 2 );
            out.write( RES_OK );
            out.write( 0x30 );
            out.write( 0x30 );
            out.write( BLAST );
            out.write( EX );
        }
        catch ( Exception e )
        { }

        return out.toByteArray();
    }

    public static byte[] getResponseSupervisorBytes(int Os, int CNC, int LAN )
    {
        IqOutputStream out = new IqOutputStream();
        try
        {
          // As in the requests, a non-zero LAN routes the reply: 0x7e goes into the OS slot and
          // the real OS and LAN go into the address pair.
          boolean INTER = LAN != 0;
          out.write( SX );
          out.write( INTER ? MULTI_LAN : Os );
          out.write( CNC );
          out.write( 0x77 );
          out.writeIqChar( 0, 2 );
          out.write( RES_OK );
          if ( Os == MULTI_LAN )
          {
              out.write( Os );
              out.write( Os );
          }
          else
          {
              out.write( INTER ? Os : 0x30 );
              out.write( INTER ? LAN : 0x30 );
          }
          // Only the first 9 BLAST bytes go into this reply, against the 16 that getResponseBytes
          // sends.
          byte[] b = new byte[9];
          System.arraycopy( BLAST, 0, b, 0, b.length );
          out.write( b );
          out.write( EX );
        }
        catch ( Exception e )
        { }

        return out.toByteArray();
    }

    public Message toResponse(ReceivedMessage resp)
    {
        IqReceivedMessage respMsg = (IqReceivedMessage) resp;

        IqCncResponse respMessage = new IqCncResponse();
        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
        respMsg = null;

        return respMessage;
    }

    public int getRequestType()
    {
        return requestType;
    }

    /**
     * 0 selects the blast form; any other value selects the query.
     */
    private int requestType = 0;

    private static final byte[] BLAST = new byte[]
 { 0x5a, 0x30, 0x30, 0x30, 0x30, 0x31, 0x2f, 0x30,
    0x20, 0x31, 0x30, 0x42, 0x40, 0x32, 0x00, 0x00 };  // "Z00001/0 10B@2",0,0

}
