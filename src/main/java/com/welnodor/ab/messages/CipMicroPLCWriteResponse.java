package com.welnodor.ab.messages;

/**
 * Parses the reply to a MicroLogix write; its status byte is at offset 58, and all the value
 * getters return fixed defaults.
 */
public class CipMicroPLCWriteResponse
    extends AbReadResponse
{
    public void readResponse(byte[] bytes, int length)
    {
        super.readResponse(bytes, length);
        if (in.available() >= 60)
        {
            in.skip(58);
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
