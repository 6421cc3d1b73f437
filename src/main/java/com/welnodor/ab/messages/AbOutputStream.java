/*
 * Growable byte buffer that requests write their encoded fields into; make() is shorthand for new.
 */
package com.welnodor.ab.messages;

import java.io.ByteArrayOutputStream;

public class AbOutputStream
	extends ByteArrayOutputStream
{
	public static AbOutputStream make()
	{
		return new AbOutputStream();
	}

	public AbOutputStream()
	{
		super();
	}

	public AbOutputStream(int len)
	{
		super(len);
	}
}
