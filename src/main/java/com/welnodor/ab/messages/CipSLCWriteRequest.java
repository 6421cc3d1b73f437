/*
 * Builds a write request for lettered data-file points such as N7:0, B3:1 or F8:2, and parses the
 * reply into a CipSLCWriteResponse. A caller passes the node to the constructor, then calls
 * setAddress, then setValue or setBitValue for the payload, and setSenderContext for the sequence.
 * writeData then emits the parent header, the node, fixed bytes, the sequence, the address and the
 * payload, in that order. setValue and setBitValue also set the two length fields, and each moves
 * by 2 as the payload grows from two bytes to four.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.util.AbUtil;
import com.welnodor.ab.util.BAbCipUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;

public class CipSLCWriteRequest
	extends AbReadRequest
	implements CipSLCMessageConst
{
	public CipSLCWriteRequest(int node)
	{
		super(112);
		
		// The whole node value is kept here; writeData later sends its low byte and then its high
		// byte.
		this.node = AbUtil.getNodeFormat(node);
		setTimeout(1);
		setAddressItemDataLength(4);
		
		this.serviceCode = 0;
		this.sizeOfReqPath = 0;	
	}
	
	public void setAddress(String add)
	{
		add = add.toUpperCase();
		switch(add.charAt(0))
		{
			case 'B':
				address[0] = (byte) 0xAB;
				address[1] = (byte) 0x02;
				// The file number is cast to a byte, so only its low eight bits survive: 7 stays
				// 7, while 256 becomes 0.
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_B;
				break;
			case 'N':
				address[0] = (byte) 0xAA;
				address[1] = (byte) 0x02;
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_N;
				break;
			case 'F':
				address[0] = (byte) 0xAA;
				address[1] = (byte) 0x04;
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_F;
				break;
			case 'S':
				address[0] = (byte) 0xA9;
				address[1] = (byte) 0x02;
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_S;
				break;
			case 'I':
				address[0] = (byte) 0xAB;
				address[1] = (byte) 0x02;
				address[2] = (byte) 0x01;
				address[3] = PNT_I;
				break;
			case 'O':
				address[0] = (byte) 0xAA;
				address[1] = (byte) 0x02;
				address[2] = (byte) 0x00;
				address[3] = PNT_O;
				break;
			case 'C':
				address[0] = (byte) 0xA9;
				address[1] = (byte) 0x06;
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_C;
				break;
			case 'T':
				address[0] = (byte) 0xA9;
				address[1] = (byte) 0x06;
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_T;
				break;
			case 'R':
				address[0] = (byte) 0xA9;
				address[1] = (byte) 0x06;
				address[2] = (byte) Integer.parseInt(add.substring(1, add.indexOf(":")));
				address[3] = PNT_R;
				break;
		}
		
		// validate point
		BAbCipUtil.validatePoint(add, address);
	}
	
	/**
	 * The bit goes as a masked write (0xAB) of two 16-bit words, mask then value, four bytes in all,
	 * so the lengths are set to the four-byte case. bitIndex above 7 selects the high byte of lastVal.
	 */
	public void setBitValue(BStatusValue value, int bitIndex, int lastVal)
	{
		// The first address byte is overwritten whatever setAddress chose. setBitValue must
		// therefore run after setAddress, or setAddress puts its own byte back.
		address[0] = (byte) 0xAB;
		setDataLength(44);
		setDataItemDataLength(24);
		boolean val = ((BStatusBoolean)value).getValue();
		int tmpVal = 0;
		// bit is the position inside the chosen byte: bitIndex 11 gives bit 3 of the high byte.
		int bit = bitIndex % 8;
		int newVal = 0;
		
		if(val)
		{
			int i = 1;
			// Setting a bit: for bitIndex 3 this gives 0x0008, sent both as mask and as value.
			i = i << bitIndex;
			newVal = newVal | i;
		}
		else
		{			
			byte[] lastBytes = new byte[2];
			lastBytes[0] = (byte) (lastVal & 0xff);
			lastBytes[1] = (byte) ((lastVal >> 8) & 0xff);
			
			tmpVal = bitIndex > 7? lastBytes[1] & 0xff: lastBytes[0] & 0xff;	
			// Clearing a bit keeps only the target bit of the matching byte of lastVal. For
			// lastVal 0x0108 and bitIndex 3, the low byte 0x08 masked with 8 gives 8.
			newVal = tmpVal & (int)Math.pow(2, bit);
		}
			
		byteValues = new byte[4];
		if(val)
		{
			byteValues[0] = (byte) (newVal & 0xff);
			byteValues[1] = (byte) ((newVal >> 8) & 0xff);
			byteValues[2] = (byte) (newVal & 0xff);
			byteValues[3] = (byte) ((newVal >> 8) & 0xff);	
		}
		else
		{
			// In the clearing case the kept bit lands in the byte that matches bitIndex, and the
			// second word stays zero. For lastVal 0x0800 and bitIndex 11, the bytes are 00 08 00
			// 00.
			byteValues[0] = bitIndex > 7?(byte)0: (byte) (newVal & 0xff);
			byteValues[1] = bitIndex > 7?(byte) (newVal & 0xff):(byte)0;
			byteValues[2] = 0;
			byteValues[3] = 0;	
		}
	}	
	
	/**
	 * The value is also stored as sequenceCount, and writeData sends only its low 16 bits, low
	 * byte first. A context of 0x12345 goes out as 0x45, 0x23.
	 */
	public void setSenderContext(int val)
	{
		super.setSenderContext(val);
		super.sequenceCount = val;
	}
	
	protected void writeData(AbOutputStream out)
		throws IOException
	{
		super.writeData(out);
		
		out.write(node & 0xFF);
		out.write((node & 0xFF00) >> 8);
		out.write(0x00);
		out.write(0x00);
		out.write(0x00);
		out.write(0x00);
		out.write(0x0F);
		out.write(0x00);
		out.write(sequenceCount & 0xFF);
		out.write((sequenceCount & 0xFF00) >> 8);
		out.write(address);
		out.write(byteValues);
	}
	
	/**
	 * Type ordinal 0 sends a 16-bit integer, which is two bytes. Ordinal 1 sends a 32-bit integer,
	 * high word first, and ordinal 2 the IEEE float bits, in four bytes. Words are little-endian.
	 * Any other ordinal, or another value type, leaves byteValues unchanged.
	 */
	public void setValue(BAbDataTypeEnum type, BStatusValue value) {
		if(value instanceof BStatusNumeric )
		{
			if(type.getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE )
			{
				setDataLength(42);
				setDataItemDataLength(22);
				// The cast truncates toward zero and only the low 16 bits are sent: 32000 gives
				// 0x00, 0x7D, and 70000 gives 0x70, 0x11.
				int val = (int) ((BStatusNumeric)value).getValue();
				byteValues = new byte[2];
				byteValues[0] = (byte) (val & 0xff);
				byteValues[1] = (byte) ((val & 0xff00) >> 8);
			}
			else if(type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE ||  type.getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE)
			{
				setDataLength(44);
				setDataItemDataLength(24);
				// The float bits are computed first and then replaced for the long type. A value
				// of 1.0 as float gives 00 00 80 3F. A long 0x00010002 rotates to 0x00020001 and
				// gives 01 00 02 00.
				int val = Float.floatToIntBits((float) ((BStatusNumeric)value).getValue());
				if(type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE) val = Integer.rotateLeft((int) ((BStatusNumeric)value).getValue(), 16);
			    byteValues = new byte[4];
			    byteValues[0] = (byte) (val & 0xff);
			    byteValues[1] = (byte) ((val & 0xff00) >> 8);
			    byteValues[2] = (byte) ((val & 0xff0000) >> 16);
			    byteValues[3] = (byte) ((val & ~0xffffff) >> 24);
			}
			
		}
		// Enumeration
		else if(value instanceof BStatusEnum)
		{
			if(type.getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE )
			{
				setDataLength(42);
				setDataItemDataLength(22);
				// An enum is sent as its ordinal, so ordinal 3 as an integer goes out as 0x03,
				// 0x00.
				int val = ((BStatusEnum)value).getValue().getOrdinal();
				byteValues = new byte[2];
				byteValues[0] = (byte) (val & 0xff);
				byteValues[1] = (byte) ((val & 0xff00) >> 8);
			}
			else if(type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE ||  type.getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE)
			{
				setDataLength(44);
				setDataItemDataLength(24);
				// The enum ordinal is encoded as a long (type ordinal 1) or a float (type ordinal 2):
				// ordinal 3 becomes 3 or 3.0f.
				int val = Float.floatToIntBits(((BStatusEnum)value).getValue().getOrdinal());
				if(type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE) val = Integer.rotateLeft(((BStatusEnum)value).getValue().getOrdinal(), 16);
			    byteValues = new byte[4];
			    byteValues[0] = (byte) (val & 0xff);
			    byteValues[1] = (byte) ((val & 0xff00) >> 8);
			    byteValues[2] = (byte) ((val & 0xff0000) >> 16);
			    byteValues[3] = (byte) ((val & ~0xffffff) >> 24);
			}
		}
	}
	
	public static void main(String[] args)
	{
		int val = 32000;
		
		
		byte[] b = new byte[2];
		
		b[0] = (byte) (val & 0xff);
		b[1] = (byte) ((val & 0xff00) >> 8);
		
		ByteArrayUtil.hexDump(b);
		
	   long now = System.currentTimeMillis();	       
	   long later = now + 1000 * 30; // + 30 seconds
	   while(System.currentTimeMillis() <= later ) {}
	   
	   System.out.println(System.currentTimeMillis());  
	}
	
	/**
	 * The reply is cast to AbReceivedMessage, so any other ReceivedMessage type throws
	 * ClassCastException. CipSLCWriteResponse.readResponse then sets the error flag and code from
	 * the reply's bytes.
	 */
	public Message toResponse(ReceivedMessage resp)
	{
		AbReceivedMessage respMsg = (AbReceivedMessage)resp;
	    CipSLCWriteResponse respMessage = new CipSLCWriteResponse();
	    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
	    respMsg = null;
	    return respMessage;
	}
	
	/**
	 * writeData sends all six bytes, while setAddress fills only the first four.
	 */
	private byte[] address = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	private int	   node;
	/**
	 * Payload of two or four bytes built by setValue or setBitValue; it is null until one of them
	 * runs.
	 */
	private byte[] byteValues = null;
}
