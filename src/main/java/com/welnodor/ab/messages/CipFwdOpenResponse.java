package com.welnodor.ab.messages;

import javax.baja.nre.util.ByteArrayUtil;

public class CipFwdOpenResponse
	extends AbReadResponse
{

	public void readResponse(byte[] bytes, int length)
	{
		super.readResponse(bytes,length);

		// Replies under 70 bytes are marked as errors so that getId's fixed offset stays in range.
		if(in.available() < 70)
		{		
			this.error = true;
			return;
		}
		
	}
	
	// return Id code
	public String getId()
	{	 
		in.reset();
		// Reads 4 bytes at offset 44, that is 64 minus 20, and returns them as hex.
		in.skip( 64 - 20);
		byte[] b = new byte[4];
		in.read(b, 0, b.length);

		return ByteArrayUtil.toHexString(b);

		
	}
		 
	
	//return bit value, index start is 0
	public boolean getBitValue(int index)
	{
		// This reply carries no data value, so every value getter returns false or 0.
		return false;
	}

		public int getReadBitValue()
		{
			return 0;    
		}
		
	//return int value 

	public int getIntegerValue()
	{
		return 0;
	}

	//return long value 

	public long getLongValue()
	{
		return 0;
	}

	//return float value 

	public float getFloatValue()
	{
		return 0;
	}



}
