/*
 * Decodes the reply to a CipMicroSLCReadRequest: readResponse sets the error state from the reply
 * length and a status byte, and the getters then read a 16-bit or 32-bit value that starts 61
 * bytes in.
 */
package com.welnodor.ab.messages;

public class CipMicroSLCReadResponse extends AbReadResponse
{
    public void readResponse(byte[] data, int totalBytes)
    {
        super.readResponse(data, totalBytes);

        // With 60 or more bytes, the status is at offset 58 and zero means success. Exactly 24
        // bytes gives code 254, fewer gives 255, and 25 to 59 bytes leave error and errorCode
        // unchanged here.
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
        else if (in.available() < 24)
        {
            error = true;
            errorCode = 255;
        }
    }

    public int getReadBitValue()
    {
        in.reset();
        // Each getter rewinds first, then tells a 2-byte value reply (61 + 2 = 63 bytes) from a
        // 4-byte one (61 + 4 = 65). Here the word comes back unsigned, so FE FF gives 65534.
        if (in.available() == 63)
        {
            in.skip(61L);
            return in.read() | in.read() << 8;
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }

    public boolean getBitValue(int bit)
    {
        in.reset();
        if (in.available() == 63)
        {
            in.skip(61L);
            int p1 = in.read() | in.read() << 8;
            int mask = 0x01;
            // Only bits 0 to 15 fall inside the word; for bit 5 the mask is 0x20.
            mask = mask << bit;
            return ((p1 & mask) != 0);
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }

    }

    public int getIntegerValue()
    {
        in.reset();
        if (in.available() == 63)
        {
            in.skip(61L);

            int p1 = in.read() | in.read() << 8;
            // Sign-extends the 16-bit word: FE FF reads as 0xFFFE and becomes -2.
            if (p1 >= 0x8000)
            {
                p1 = p1 | 0xFFFF0000;
            }
            return p1;
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }

    public long getLongValue()
    {
        in.reset();
        if (in.available() == 65)
        {
            in.skip(61L);

            int p1 = in.read();
            int p2 = in.read();
            int p3 = in.read();
            int p4 = in.read();

            // This is an int widened to long, so a top byte of 0x80 or more gives a negative
            // result: 01 00 00 80 returns -2147483647.
            return (p1 & 0xFF | p2 << 8 & 0xFF00 | p3 << 16 & 0xFF0000 | p4 << 24 & 0xFF000000);
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }

    public float getFloatValue()
    {
        in.reset();
        if (in.available() == 65)
        {
            in.skip(61L);

            int p1 = in.read();
            int p2 = in.read();
            int p3 = in.read();
            int p4 = in.read();

            // Low byte first: 00 00 80 3F gives 0x3F800000, which is 1.0f.
            int reply = p1 & 0xFF | p2 << 8 & 0xFF00 | p3 << 16 & 0xFF0000 | p4 << 24 & 0xFF000000;
            return Float.intBitsToFloat(reply);
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }
}
