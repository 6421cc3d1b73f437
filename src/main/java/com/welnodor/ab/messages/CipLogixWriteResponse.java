package com.welnodor.ab.messages;

/**
 * Parses the reply to a Logix write; it carries only a status byte, so every value getter returns
 * a fixed default.
 */
public class CipLogixWriteResponse
    extends AbReadResponse
{
    public void readResponse(byte[] bytes, int length)
    {
        super.readResponse(bytes, length);
        // Uses the same offsets and error codes as the read reply: the status is at offset 42, and
        // 0xFE marks a bare header and 0xFF any other short reply.
        if (in.available() >= 43)
        {
            in.skip(42);
            errorCode = in.read();
            error = errorCode != 0;
        }
        else if (in.available() == 24)
        {
            error = true;
            errorCode = 0xFE;
        }
        else
        {
            error = true;
            errorCode = 0xFF;
        }
    }

    public boolean getBitValue(int bit) {
        return false;
    }

    public int getIntegerValue() {
        return 0;
    }

    public long getLongValue() {
        return 0;
    }

    public float getFloatValue() {
        return 0;
    }

    public int getReadBitValue() {
        return 0;
    }
}
