/*
 * Flags short node replies as errors and reads the length-prefixed device name from the reply.
 */
package com.welnodor.ab.messages;

/**
 * Parses the reply to a node request and reads the device name from it.
 */

public class CipPLCNodeResponse extends AbReadResponse {

    public void readResponse(byte[] data, int totalBytes)
    {
        super.readResponse(data, totalBytes);

        // Replies shorter than 62 bytes are marked as errors; the value getters always return
        // false or zero.
        if (in.available() < 62)
        {
            error = true;
        }
    }

    public String getDeviceName()
    {
        in.reset();
        in.skip(59);
        // The byte at offset 59 is the name length, followed by that many one-byte characters; a
        // length of 0 yields an empty string.
        int len = in.read();
        String name = "";
        for(int i=0; i<len; i++)
            name += (char)in.read();
        return name;
    }

    public boolean getBitValue(int bit)
    {
        return false;
    }

    public int getReadBitValue() { return 0;}

    public int getIntegerValue()
    {
        return 0;
    }


    public long getLongValue()
    {
        return 0L;
    }


    public float getFloatValue()
    {
        return 0.0F;
    }


    }
