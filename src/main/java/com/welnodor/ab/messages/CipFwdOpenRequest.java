package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public class CipFwdOpenRequest
	extends AbReadRequest
{
	public CipFwdOpenRequest()
	{
		// Uses the same lengths as the close request, 0x42 and 0x32, so the byte count written
		// below has to stay the same.
		super(0x6f);
		// part1
		// CPF=16bytes , item count ...
		this.setDataLength(0x0042);
		// part1
		this.setTimeout( 0x14 );

		// part2
		this.setDataItemDataLength(0x32);

		// ForwardOpen 0x54,
		this.serviceCode = 0x54;

		// 0x07, //CIP Priority/Time_tick 
		this.priorTimeTick=0x07;
		
		// 0x9b, // Requested Timeout Ticks
		this.timeoutTicks =0x9b;

	}


	protected void writeData(AbOutputStream out)
		throws IOException
	{
		super.writeData(out);
		/*
		 Service = ForwardOpen
		 WP = 6
		 PE seg => 20 06 
		 port => 24 01 
		 0x07, //CIP Priority/Time_tick 
		 0x9b, // Requested Timeout Ticks		
		*/

		// Request_Path_Size
		out.write(0x20);
		out.write(0x06);

		// Request_Path
		out.write(0x24);
		out.write(0x01);
		out.write(this.priorTimeTick);
		out.write(this.timeoutTicks);

		// Little-endian low 16 bits of the sender context.
		out.write(senderContext & 0xff);
		out.write((senderContext & 0xff00) >> 8);
		
		// Connection ID
		out.write(0x00);
		out.write(0x00);
		out.write(0x4D);

		// Openner Con ID
		out.write(0x4C);
		out.write(0x53);
		out.write(0x2D);
		
		// Target Con ID
		out.write(senderContext & 0xff);
		out.write((senderContext & 0xff00) >> 8);
		out.write(0x00);
		out.write(0x00);
		
		// connection serial
		out.write(0x4D);
		out.write(0x4C);
		out.write(0x53);
		out.write(0x2D);


		// Originator Venter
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
		// 121, 41 Conn ID Type, Conn Dir CSSP
		out.write(0x01);

		// 122, 34 Config Con Point, Reserved
		out.write(this.slot);	
		
		// 123, 37 Priority Tick, Tick Time
		out.write(0x20);
		// 124, 38 Connection Path Size, Reserved
		out.write(0xa6);
		// port size
		out.write(0x24);
		// port
		out.write(channel);
		// link def
		// 125, 162
		out.write(0x2c);
		// 126, 38 NET Slot
		out.write(0x01);

	}

	public Message toResponse(ReceivedMessage resp)
	{
		AbReceivedMessage respMsg = (AbReceivedMessage)resp;
		CipFwdOpenResponse respMessage = new CipFwdOpenResponse();
		respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
		respMsg = null;
		return respMessage;
	}
	
	/**
	 * port is stored but not written by writeData; only slot and channel appear in the frame.
	 */
	public void setPort(int val) { this.port=val; }
	public void setSlot(int val) { this.slot=val; }
	public void setChannel(int val) { this.channel=val; }

	protected int priorTimeTick = 0x05;
	protected int timeoutTicks = 0x99;

	protected int port = 0x01;
	protected int slot = 0x01;
	protected int channel = 0x01;
}
