package com.welnodor.iqtcp.messages;

import java.io.ByteArrayInputStream;

/**
 * Instances of extended byte array input stream used in
 * in the JACE to receive a response from an Iq device.  
 *
 *  
 */
public class IqInputStream extends ByteArrayInputStream
{

	/**
	 * Constructor 
	 * 
	 */
	public IqInputStream(byte[] buf)
	{
		super(buf);
	}

	/**
	 * Constructor 
	 * 
	 */
	public IqInputStream(byte[] buf, int offset, int length)
	{
		super(buf, offset, length);
	}
}
