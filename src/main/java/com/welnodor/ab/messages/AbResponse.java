package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class AbResponse
	extends ReceivedMessage
	implements AbMessageConst
{
	/**
	 * error code return
	 */
	public int getErrorCode() 
	{ 
		return this.errorCode; 
	}

	/**
	 * return true if this message payload has error.
	 */
	public boolean isError() { return this.error; }

	/**
	 * The base response has no device name and always returns null.
	 */
	public String getDeviceName()
	{
		return null;
	}

	/**
	 * Currently always returns an empty string.
	 */
	public String toDebugString()
	{
		StringBuffer sb = new StringBuffer();

		return sb.toString();
	}

	public AbInputStream getIn()
	{
		return in;
	}


	
	// one complete message payload.
	protected byte[] resp = null;
	// message data for io.
	protected byte[] data = null;

	// set true if this message payload has error.
	protected boolean error = false;
	/**
	 * Holds 0 unless a subclass sets it on failure.
	 */
	protected int errorCode = 0;
	protected AbInputStream in;

}
