/*
 * Builds a read request for one tag address. setAddress encodes the tag and derives three lengths
 * from it. writeData appends fixed path bytes, the encoded address, a count of one element, and
 * then the port and slot. setAddress must run before writeData, because address is null until
 * then. The reply becomes a CipLogixReadResponse, and main prints the derived lengths for a sample
 * tag.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;
import com.welnodor.ab.util.CipLogixUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

import javax.baja.nre.util.ByteArrayUtil;

public class CipLogixReadRequest
	extends AbReadRequest
{
	/**
	 * Prints lengths from AbUtil and CipLogixUtil for one sample address so the values setAddress
	 * would compute can be checked by hand.
	 */
	public static void main(String[] args) {
		
		String address = "SCADA_Values.Gen_Kw";
		
		int pathLengthInWord = AbUtil.getDataLength(address);
		int len = AbMessageConst.pLength[pathLengthInWord];
		System.out.println("address length : " +len);
		
		byte[] encodeAddress = AbUtil.splitTagName(address);
		ByteArrayUtil.hexDump(encodeAddress);
		System.out.println("length : " + encodeAddress.length);
		
		encodeAddress = CipLogixUtil.encodeAddress(address);
		ByteArrayUtil.hexDump(encodeAddress);
		// These printed sums mirror the 34 + length and length + 18 used in setAddress.
		System.out.println("length : " + (encodeAddress.length+34));
		System.out.println("setDataItemDataLength : " + (encodeAddress.length+18));
		
		int padLength =CipLogixUtil.getDataLength(address);
		System.out.println("padLength : " + (padLength/2+2));
	}
	
	public CipLogixReadRequest(int port, int slot)
	{
		// Command 0x6f means AbReadRequest.writeData skips the sequence-count bytes.
		super(0x6f);

		// part1
		this.setTimeout(5);
		// part1
		this.setAddressItemDataLength(0);

		// part2
		this.serviceCode = 0x52;
		this.port = port;
		// The constructor fixes port and slot, and writeData sends them as the last two bytes.
		this.slot = slot;
	}


	public void setAddress(String address)
	{
		this.address = CipLogixUtil.encodeAddress(address);
		// The data length is 34 fixed bytes plus the encoded address, so a 20-byte encoding gives
		// 54.
		this.setDataLength(34 + this.address.length);
		// The item length is the encoded address plus 18, so the same 20-byte encoding gives 38.
		this.setDataItemDataLength(this.address.length + 18);
		
		// padLength is computed from the raw address string, not the encoded bytes; if
		// getDataLength returns 20, padLength is 20 / 2 + 2 = 12.
		this.padLength = CipLogixUtil.getDataLength(address) / 2 + 2;	
	}

	
	protected void writeData(AbOutputStream out)
		throws IOException
	{
		super.writeData(out);

		// Request_Path_Size
		out.write(0x20);
		out.write(0x06);
		out.write(0x24);
		out.write(0x01);
		out.write(0x05);
		out.write(0x99);

		// write(int) keeps only the low eight bits, so this length byte is correct only while 4 +
		// address.length stays below 256.
		out.write(4 + address.length);
		out.write(0x00);
		
		out.write(0x4c);
		// padLength is also sent as a single byte.
		out.write(this.padLength);
		
		// write(byte[]) from ByteArrayOutputStream appends the whole encoded address in order.
		out.write(this.address);
		// cip read
		out.write(0x01);
		//
		out.write(0x00);
		// Element count
		out.write(0x01);
		//
		out.write(0x00);
		// port slot
		out.write(this.port);
		// The slot byte closes the payload, right after the port byte.
		out.write(this.slot);

	}

	public Message toResponse(ReceivedMessage resp)
	{
		AbReceivedMessage respMsg = (AbReceivedMessage)resp;
		CipLogixReadResponse respMessage = new CipLogixReadResponse();
		
		// Parses only the received length of the buffer into the new response.
		respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
		
		respMsg = null;
		return respMessage;
	}


	private byte[] address = null;
	private int padLength = 0;

}
