/*
 * Interprets a write reply by its response code. readResponse behaves as in IqReadResponse, and
 * isAck or isNak report RES_ACK or RES_NAK unless reading failed.
 */
package com.welnodor.iqtcp.messages;

public class IqWriteResponse extends IqReadResponse 
{
    public IqWriteResponse(){}
    
    @Override
    public void readResponse( byte[] response, int len )
    {
    	super.readResponse(response, len);
    }
    
    /**
     * 
     * @return boolean writeNak
     */
    public boolean isNak()
    {
      return !isError() && this.getResponseCode() == RES_NAK;    
    }
    
    
    /**
     * 
     * @return boolean writeOk
     */
    public boolean isAck()
    {
        return !isError() && this.getResponseCode() == RES_ACK;//ACK;    
    }
    

    
}
