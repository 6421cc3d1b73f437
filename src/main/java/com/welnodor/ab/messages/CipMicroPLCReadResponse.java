/*
 * Parses a MicroLogix read reply. readResponse stores the status at offset 58; when that status is
 * 0xF0, it replaces the code with the byte at offset 61. The value getters require an exact
 * length: 63 bytes for a 16-bit value or 65 for a 32-bit one, with the data starting at offset 61.
 * Any other length throws IllegalArgumentException.
 */
package com.welnodor.ab.messages;

public class CipMicroPLCReadResponse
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
            // error was already set to true for 0xF0, so only the reported code changes to the
            // extended byte.
            if(errorCode == 0xF0)
            {
                in.skip(2);
                errorCode = in.read();
            }
        }
        else if (in.available() == 24)
        {
            error = true;
            errorCode = 0xFE;
        }
        else if (in.available() < 24)
        {
            error = true;
            errorCode = 0xFF;
        }
    }

    public boolean getBitValue(int bit)
    {
        in.reset();
        // Exactly 61 header bytes plus two data bytes, low byte first.
        if (in.available() == 63)
        {
            in.skip(61);

            int res = in.read() | (in.read() << 8);

            int bits = (1 << bit);
            return ((res & bits) != 0);
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }

    public int getReadBitValue() {
        return 0;
    }

    public int getIntegerValue()
    {
        in.reset();

        if (in.available() == 63)
        {
            in.skip(61);

            int value = in.read() | (in.read() << 8);

            // Sign-extends from 16 bits: 0x8000 becomes -32768.
            if (value >= 32768)
            {
                value |= 0xffff0000;
            }

            return (value);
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
            in.skip(61);

            int b0 = in.read();
            int b1 = in.read();
            int b2 = in.read();
            int b3 = in.read();
            // The first 16-bit word is the high word, and each word is low byte first. For
            // example, bytes 0x80 0x3F 0x00 0x00 give 0x3F800000. The int result is sign-extended
            // into the long.
            long value = (long)(b1 << 24 & 0xff000000 | b0 << 16 & 0xff0000 | b3 << 8 & 0xff00 | b2 & 0xff);

            return value;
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
            in.skip(61);

            int b0 = in.read();
            int b1 = in.read();
            int b2 = in.read();
            int b3 = in.read();
            // The same word order as getLongValue, so 0x80 0x3F 0x00 0x00 decodes to 1.0f.
            long value = (long)(b1 << 24 & 0xff000000 | b0 << 16 & 0xff0000 | b3 << 8 & 0xff00 | b2 & 0xff);

            return Float.intBitsToFloat((int)value);
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }
}
