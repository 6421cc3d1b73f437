/*
 * Abstract response that wraps the first length bytes of the reply in an AbInputStream and
 * declares typed value getters for subclasses.
 */
package com.welnodor.ab.messages;

public abstract class AbReadResponse
	extends AbResponse
{

	public void readResponse(byte[] bytes, int length)
	{
		this.in
			= new AbInputStream(bytes, 0, length);
	}
	
	public abstract int getReadBitValue() ;
	public abstract boolean getBitValue(int index);
	public abstract int getIntegerValue();
	public abstract long getLongValue();
	public abstract float getFloatValue();

}
