package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public class CipFwdCloseRequest
	extends AbReadRequest
{
	public CipFwdCloseRequest()
	{
		// 0x6f means super.writeData emits no sequence prefix.
		super(0x6f);
		// part1
		// CPF=16bytes , item count ...
		this.setDataLength(0x0042);
		// part1
		this.setTimeout( 0x14 );

		// part2
		this.setDataItemDataLength( 	0x32 );  // 50
	
		
		// ForwardClose 0x4e(78), 4bytes,
		this.serviceCode = 0x4e;

		// These overwrite the field defaults 0x05/0x99 before writing.
		this.priorTimeTick=0x07;
		this.timeoutTicks =0x9b;

	}


	protected void writeData(AbOutputStream out)
		throws IOException
	{
		super.writeData(out);
		/*
		 Service = ForwardClose
		 WP = 6
		 PE seg => 20 06 
		 port => 24 01 
		 0x07, //CIP Priority/Time_tick 
		 0x9b, // Requested Timeout Ticks		
		*/

		// Request_Path_Size
		out.write(0x20);
		// Every byte here is fixed except the context, slot and channel, so the declared lengths
		// 0x42 and 0x32 stay correct only while this byte count stays the same.
		out.write(0x06);

		// Request_Path
		out.write(0x24);
		out.write(0x01);
		out.write(this.priorTimeTick );
		out.write(this.timeoutTicks);
		
		// The sender context goes out little-endian, low byte first; only the bottom 16 bits are
		// used.
		out.write(senderContext & 0xff);
		out.write((senderContext & 0xff00) >> 8);
	
		// Connection ID
		out.write(0x00);
		out.write(0x80);
		out.write(0x04);
		out.write(0x00);
			
		// Openner Con ID
		out.write(0x3F);
		

		// Target Con ID
		out.write(0x80);
		// The same 16-bit context is repeated here, again low byte first.
		out.write(senderContext & 0xff);
		out.write((senderContext & 0xff00) >> 8);

		// connection serial
		out.write(0x4D);
		out.write(0x00);

		// Originator Venter
		out.write(0xDD);
		out.write(0x16);
		
		// Originator Serial
		out.write(0xE2);
		out.write(0x3E);
		out.write(0x01);
		out.write(0x00);

		// 18, 36 Link Size, T20 Size, 
		out.write(0x00);
		out.write(0x19);

		// Path
		out.write(0x00);
		out.write(0x09);
		// link class Id
		out.write(0x3d);
		out.write(0x00);
		// link inst ID
		out.write(0x02);
		out.write(0x43);

		// RPI
		out.write(0x00);
		// Data Path
		out.write(0x09);
		// link class Id
		out.write(0x3d);
		out.write(0x00);
		// link inst ID
		out.write(0x02);
		out.write(0x43);
		
		// 120, 39 Conn Timeout Multi, Reserved
		out.write(0xa3);
		out.write(0x04);
		// 182, 41 Conn ID Type, Conn Dir CSSP
		out.write(0x01);

		// 132, 34 Config Con Point, Reserved
		out.write(this.slot);	
		
		// 129, 37 Priority Tick, Tick Time
		out.write(0x20);
		// a6, 38 Connection Path Size, Reserved
		out.write(0xa6);
		// port size
		out.write(0x24);
		// port
		out.write(channel);

		// link def
		// 2c, 162
		out.write(0x2c);
		// 01, 38 NET Slot
		out.write(0x01);

	}

	public Message toResponse(ReceivedMessage resp)
	{
		AbReceivedMessage respMsg = (AbReceivedMessage)resp;
		// The close reply is parsed with the forward-open response type, so it needs the same
		// 70-byte minimum.
		CipFwdOpenResponse respMessage = new CipFwdOpenResponse();
		respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
		respMsg = null;
		return respMessage;
	}

	// set slot number
	public void setSlot(int val) { this.slot=val; }
	public void setChannel(int val) { this.channel=val; }

	protected int priorTimeTick = 0x05;
	/**
	 * Field defaults that the constructor replaces.
	 */
	protected int timeoutTicks = 0x99;

	protected int slot = 0x01;
	protected int channel = 0x01;
}
