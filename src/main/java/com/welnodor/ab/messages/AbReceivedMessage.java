package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * One reply as read from the socket: its bytes and how many of them are valid. The tag is left
 * unset, as the requests never set one.
 */
public class AbReceivedMessage
    extends ReceivedMessage
{
    /**
     * The array is kept as given, not copied. Only the first len bytes belong to the reply.
     */
    public AbReceivedMessage(byte[] data, int len)
    {
        this.data = data;
        this.length = len;
    }

    public byte[] getBytes() { return data; }

    public void setBytes(byte[] data) { this.data = data; }

    public int getLength() { return length; }

    public void setLength(int len) { this.length = len; }

    private byte[] data;
    private int length;
}
