/*
 * Parses a ping reply. It reads the code byte at offset 6 and, when that code is RES_OK and the
 * frame is longer than 10 bytes, the data after the two address bytes. getDeviceModel and
 * getVersion then read that data by position.
 */
package com.welnodor.iqtcp.messages;

public class IqPingResponse extends IqReadResponse
{
    
    public IqPingResponse(){}
    
    public void readResponse( byte[] response, int len )
    {
        this.in = new IqInputStream( response, 0, len );
        this.in.skip( 6 );
        this.responseCode = this.in.read();

        if ( this.responseCode == RES_OK )
        {
            if ( len > 10 )
                try
                {
                    this.in.skip( 2 );

                    // Unlike IqReadResponse, this data is not cut at the last ')'. It keeps one
                    // byte more than len minus START_RESPONSE_LENGTH.
                    this.respData = new byte[len - START_RESPONSE_LENGTH + 1];
                    this.in.read( this.respData );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    this.error = true;
                }
            else
                this.error = true;
        }
    }

    public int getDeviceModel()
    {
        return this.respData[0];
    }

    public String getVersion()
    {
        String ver = "";
        // Needs at least nine data bytes. If bytes 5, 6 and 7 are '2', '1' and '0', the result is
        // "2.10"; a shorter reply gives an empty string.
        if ( this.respData.length > 8 )
            ver = String.valueOf( (char)this.respData[5] ) + '.' + String.valueOf( (char)this.respData[6] ) +
                String.valueOf( (char)this.respData[7] );
        return ver;
    }
}
