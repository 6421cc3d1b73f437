/*
 * Parses the reply to a CipMicroSLCWriteRequest and keeps only the error state; every value getter
 * returns a fixed false or zero.
 */
package com.welnodor.ab.messages;

public class CipMicroSLCWriteResponse extends AbReadResponse
{
    public void readResponse(byte[] data, int totalBytes)
    {
        super.readResponse(data, totalBytes);

        // Same status rule as the read reply, except that any reply under 60 bytes other than
        // exactly 24 gets code 255.
        if (in.available() >= 60)
        {
            in.skip(58L);
            errorCode = in.read();
            error = errorCode != 0;
        }
        else if (in.available() == 24)
        {
            error = true;
            errorCode = 254;
        }
        else
        {
            error = true;
            errorCode = 255;
        }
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
