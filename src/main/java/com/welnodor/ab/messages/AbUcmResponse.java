/*
 * Wraps a reply in a stream, flags replies shorter than 24 bytes as errors, and reads a four-byte
 * session handle from offset 4. isNewConnection reports true only when the reply holds 28 bytes or
 * more.
 */
package com.welnodor.ab.messages;

import javax.baja.nre.util.ByteArrayUtil;

public class AbUcmResponse
	extends AbResponse
{
	public static AbUcmResponse make()
	{
		return new AbUcmResponse();
	}

	public AbUcmResponse()
	{
		super();
	}

	public void readResponse(byte[] response, int len)
	{
		
		this.in = new AbInputStream(response, 0, len);

		// Twenty-four bytes are the minimum this class accepts; shorter replies return early with
		// error set.
		if(in.available() < 24)
		{		
			this.error = true;
			return;
		}

		
	}
	
	// return sessionHandle code
	public String getSessionHandle()
	{	 
		in.reset();
		// 24 - 20 skips 4 bytes, so the handle is read from bytes 4 to 7 and returned as hex.
		in.skip( 24 - 20);
		byte[] b = new byte[4];
		in.read(b, 0, b.length);
			
		return ByteArrayUtil.toHexString(b);

	}
	
	public boolean isNewConnection()
	{
		in.reset();
		// reset moves back to the start, so available() equals the full length passed in; a
		// 28-byte reply returns true and a 27-byte reply returns false.
		if(in.available() < 28)
			return false;
		else
			return true;
	}
	
}
