/*
 * Common base for parsed replies. Subclasses set error when a frame cannot be read and keep the
 * IqInputStream they parsed, which getIn exposes.
 */
package com.welnodor.iqtcp.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class IqResponse extends ReceivedMessage
	implements IqMessageConst
{
    public boolean isError()
    {
        return error; 
    }
    
    public String getErrorCode()
    {
        // Always null in this class.
        return null;
    }

    public String toDebugString()
    {
        StringBuffer sb = new StringBuffer();
        
        return sb.toString();
    }
    
    public IqInputStream getIn() 
    {
    	return in;
    }
    
    protected boolean error = false;
    protected IqInputStream in;
}
