/*
 * Parses a single-query reply, decoding its name=value list only when extraction succeeded and the
 * code is RES_OK.
 */
package com.welnodor.iqtcp.messages;

public class IqReadSingleResponse extends IqReadResponse 
{
    public IqReadSingleResponse(){}
    
    public void readResponse( byte[] response, int len )
    {
    	super.readResponse(response, len);
    	
        if (!isError() && readOk())
            decodeMessage(new String(respData));
    }
    
}
