/*
 * Wraps a raw frame received from a device and answers questions about it by fixed byte offsets.
 * Both the data constructor and setBytes read bytes 4 and 5, where requests write their message
 * counter. When that number lies in 0 to 99 they set it as the message tag; any other counter
 * leaves the tag unset.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BInteger;

public class IqReceivedMessage extends ReceivedMessage
{
    public IqReceivedMessage()
    {
    }
    
    public IqReceivedMessage(byte[] data, int len)
    {
        this.data = data;
        this.len = len;

        // get the tag
        tag = new byte[2];
        // The data must hold at least six bytes, or arraycopy throws.
        System.arraycopy( data, 4, tag, 0, tag.length );
        msgCounter = IqUtil.iqCharToInt( tag );
        if ( (msgCounter < 0) || (msgCounter > 99) ) return;
        setTag( BInteger.make( msgCounter ) );
    }
    
    public byte[] getBytes()         
    {
        return data; 
    }
    
    public void setBytes(byte[] data)
    {
        // Replaces only the data and tag. len keeps its earlier value, so setLength must also be
        // called when the size changes.
        this.data = data;
        
        // get the tag
        byte[] tag = new byte[2];
        System.arraycopy( data, 4, tag, 0, tag.length );
        int msgCounter = IqUtil.iqCharToInt( tag );
        if ( ( msgCounter < 0 ) || ( msgCounter > 99 ) ) return;
        setTag( BInteger.make( msgCounter ) );
    }
    
    public int getLength()           
    {
        return len; 
    }
    
    public void setLength(int len)
    {
        this.len = len;
    }  
    
    /** 
     * is a who-is request? 
     */
    public final boolean whoIs()
    {
        // Bytes 4 and 5 must be the characters '0' and '0', so only a frame with counter 00
        // matches.
        return data[3] == 'w' && data[4] == '0' && data[5] == '0' && data[6] == 5; 
    } 
    
    public final boolean isCnc()
    {
        // True when both the destination byte and byte 2 are zero.
        return data[1] == 0 && data[2] == 0; 
    }    
    
    public final short getSourceAddress()
    {
        // With 0x7e in byte 2 the frame is routed, and the real source sits at byte 7.
        return data[2] == IqMessageConst.MULTI_LAN ? (short)data[7] : (short)data[2]; 
    }    
    
    public final short getDestAddress()
    {
        return (short)data[1]; 
    }
    
    public final int getLanAddr()
    {
        // A frame that is not routed reports LAN 0.
        return data[2] == IqMessageConst.MULTI_LAN ? (int)data[8] : 0;
    }
    
    /**
     * returns true if the message is an alarm.
     */
    public final boolean isAlarm()
    {
        // Matches a type byte of 'F' in either case together with code 4 or 7 at byte 6.
        return ( data[3] == 'F' || data[3] == 'f' ) && ( data[6] == 4 || data[6] == 7 );
    }
    
    
    public String toDebugString()
    {
        // The tag shows as null when the counter fell outside 0 to 99.
        StringBuffer sb = new StringBuffer("(tag: "+getTag()+')');
        
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        
        ByteArrayUtil.hexDump(pw, data, 0, len);
        
        sb.append("\n").append(sw.toString());
        
        return sb.toString();
    }
        
    private byte[] data;
    private int len;
    private byte[] tag;
    private int msgCounter;
}
