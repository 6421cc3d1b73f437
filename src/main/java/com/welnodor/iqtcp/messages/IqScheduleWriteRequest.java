/*
 * Builds a write-style frame that puts a caller-chosen command byte at offset 6 in place of
 * CMD_WRITE, followed by the write data. It uses IqWriteRequest's toResponse, so the reply becomes
 * an IqWriteResponse.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;

public class IqScheduleWriteRequest extends IqWriteRequest {

	/**
	 * Sent as is as the command byte. Stays 0 when the (lan, os) constructor is used.
	 */
	private int command;
	
	
	/**
	 * Leaves command at 0 and writeData unset.
	 */
	public IqScheduleWriteRequest(int lan, int os) 
    {
        super(lan, os);
	}
	
	public IqScheduleWriteRequest(BIqDevice iqDevice, int command, byte[] writeData) 
	{
	        super(iqDevice, writeData);
	        this.command = command;
	}
	
	
	protected byte[] getBytes()
    {
		IqOutputStream out = new IqOutputStream();

        try {
            out.write( SX );
            out.write( INTER ? MULTI_LAN : OS );
            out.write( CNC );
            out.write( deviceType );
            out.writeIqChar( this.messageCounter, 2 );
            // Instead of Write we Call Command:
            out.write(  this.command );
            
            if ( OS == MULTI_LAN )
            {
                out.write( OS );
                out.write( OS );
            }
            else
            {
                out.write( INTER ? OS : 0x30 );
                out.write( INTER ? LAN : 0x30 );
            }
            out.write( writeData );
            out.write( EX );            
        }
        catch ( Exception e ) { }

        return out.toByteArray();
    }
	
	
}
