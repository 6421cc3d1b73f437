/*
 * Abstract request base that stores header values through setters and writes the common start of
 * the payload. For command 0x6f, writeData emits only the service code and path size. Any other
 * command code first gets the low byte of sequenceCount and 0x01. Subclasses call super.writeData
 * and then append their own path and data bytes.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;

import java.io.IOException;

public abstract class AbReadRequest
	extends CipMessage
{
	public AbReadRequest(int commandCode)
	{
		super(commandCode);
	}

	public void setDataLength(int val)
	{
		this.dataLength = (val);
	}

	public void setSessionHandle(String val)
	{
		// Stores whatever AbUtil.getHexValue returns for the string; the field type is declared in
		// CipMessage.
		this.sessionHandle = (AbUtil.getHexValue(val));
	}

	public void setSenderContext(int val)
	{
		this.senderContext=(val);
	}

	public void setTimeout(int val)
	{
		this.timeout=(val);
	}

	public void setAddressItemDataLength(int val)
	{
		this.addressItemDataLength = (val);
	}

	public void setAddressItemData(String val)
	{
		this.addressItemData = (AbUtil.getHexValue(val));
	}

	public void setDataItemDataLength(int val)
	{
		this.dataItemDataLength = (val);
	}

	protected void writeData(AbOutputStream out)
		throws IOException
	{
		// connected messages carry a sequence count
		if(commandCode!=0x6f)
		{
			// Only the low eight bits are sent, so a sequence count of 0x1234 goes out as 0x34.
			out.write(sequenceCount & 0xff);
			out.write(0x01);
		}
		out.write(serviceCode);
		out.write(sizeOfReqPath);
	}

	public void setSequenceCount(int sequenceCount) { this.sequenceCount = sequenceCount; }

	protected int sequenceCount;

	/**
	 * Subclasses override this default: forward open sets 0x54, forward close 0x4e, and the Logix
	 * read keeps 0x52.
	 */
	protected int serviceCode = 0x52;
	protected int sizeOfReqPath = 0x02;
	protected int port;
	protected int slot;

}
