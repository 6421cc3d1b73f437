/*
 * Input stream over a byte array for reading received message bytes; the second constructor starts
 * reading at offset.
 */
package com.welnodor.ab.messages;

import java.io.ByteArrayInputStream;

public class AbInputStream
	extends ByteArrayInputStream
{
	public AbInputStream(byte buf[])
	{
		super(buf);
	}

	public AbInputStream(byte buf[], int offset, int length)
	{
		super(buf, offset, length);
	}
}
