/*
 * Parses the reply to a data-file write for its status alone. The value getters return fixed zero
 * or false.
 */
package com.welnodor.ab.messages;

public class CipSLCWriteResponse
	extends AbReadResponse
{

	public void readResponse(byte[] bytes, int length)
	{
		super.readResponse(bytes, length);
		
		// Validate response
		if(in.available() >= 58) // 37 header, 21 data. 
		{
			// Only a reply of at least 58 bytes holds a status, at the byte after the 55 skipped
			// ones, and non-zero means error. Exactly 24 bytes gives 0xFE, and any other shorter
			// length gives 0xFF.
			in.skip(55);
			errorCode = in.read();
			error = errorCode != 0;
		}
		else if(in.available() == 24)
		{
			error = true;
			errorCode = 0xFE;
		}
		else
		{
			error = true;
			errorCode = 0xFF;
		}
	}	
	
	public boolean getBitValue(int p)
	{		
		return false;
	}
	
	public int getIntegerValue()
	{		
		return 0;
	}
	
	public long getLongValue()
	{
		return 0;
	}
	
	public float getFloatValue()
	{
		return 0;
	}
	
	public int getReadBitValue()
	{
		return 0;
	}
}
