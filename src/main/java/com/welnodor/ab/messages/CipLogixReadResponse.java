/*
 * Parses a Logix read reply from the inherited stream `in`. readResponse only records the status
 * byte at offset 42 and sets error codes for short replies. Each value getter calls in.reset() and
 * skips 44 bytes to a type byte. It then skips one more byte and decodes the little-endian value
 * that follows. A getter throws IllegalArgumentException if the reply is shorter than 45 bytes or
 * the type code is not one it accepts.
 */
package com.welnodor.ab.messages;

public class CipLogixReadResponse
    extends AbReadResponse
{
    public void readResponse(byte[] bytes, int length)
    {
        super.readResponse(bytes, length);
        // The status byte sits at offset 42, so 43 bytes are the least that can hold it, and any
        // non-zero status counts as an error.
        if (in.available() >= 43)
        {
            in.skip(42);
            errorCode = in.read();
            error = errorCode != 0;
        }
        else if (in.available() == 24)
        {
            // A reply of exactly 24 bytes gets code 0xFE, and anything shorter gets 0xFF.
            error = true;
            errorCode = 0xFE;
        }
        else if (in.available() < 24)
        {
            error = true;
            errorCode = 0xFF;
        }
    }

    /**
     * Accepts type 0xC1 or 0xC2 and returns true when the byte two places after the type byte is
     * non-zero.
     */
    public boolean getBooleanValue()
    {
        // readResponse has already moved the stream past the status byte, so each getter resets
        // before seeking to offset 44.
        in.reset();
        if (in.available() >= 45)
        {
            in.skip(44);

            int type = in.read();

            if (type != 0xC1 && type != 0xC2)
            {
                throw new IllegalArgumentException(
                    "illegal data type");
            }

            in.skip(1);

            return in.read() != 0;
        }
        else
        {
            throw new IllegalArgumentException("response too short");
        }
    }

    /**
     * Type 0xC3 tests a bit in a 16-bit value, and 0xD3, 0xCA or 0xC4 test a bit in a 32-bit
     * value. For example, data bytes 0x05 0x00 with bit 2 give 5 & 4, which is true.
     */
    public boolean getBitValue(int bit)
    {
        in.reset();
        if (in.available() >= 45)
        {
            in.skip(44);

            int type = in.read();

            if (type == 0xC3)
            {
                in.skip(1);
                int res = in.read() | (in.read() << 8);

                int bits = (1 << bit);
                return ((res & bits) != 0);
            }
            else if (type == 0xD3 || type == 0xCA || type == 0xC4)
            {
                in.skip(1);

                int b0 = in.read();
                int b1 = in.read();
                int b2 = in.read();
                int b3 = in.read();
                // 32-bit value, low byte first
                int res = ((b3 & 0xFF) << 24)
                        | ((b2 & 0xFF) << 16)
                        | ((b1 & 0xFF) << 8)
                        | (b0 & 0xFF);
                // Java masks int shift counts to five bits, so a bit of 32 tests bit 0 again.
                int bits = 1 << bit;
                return ((res & bits) != 0);
            }
            else
            {
                throw new IllegalArgumentException(
                    "illegal data type");
            }
        }
        else
        {
            throw new IllegalArgumentException("response too short");
        }
    }

    /**
     * Always 0, because this reply type does not decode a read-back bit.
     */
    public int getReadBitValue() {
        return 0;
    }

    /**
     * Type 0xC3 returns a signed 16-bit value, and 0xC1 or 0xC2 return one unsigned byte in the
     * range 0 to 255.
     */
    public int getIntegerValue()
    {
        in.reset();
        if (in.available() >= 45)
        {
            in.skip(44);

            int type = in.read();

            if (type == 0xC3)
            {
                in.skip(1);
                int res =
                    (in.read() & 0xFF)
                        | ((in.read() & 0xFF) << 8);

                // Sign-extends from 16 bits: bytes 0xFE 0xFF give 0xFFFE (65534), which becomes
                // -2.
                if (res >= 0x8000)
                {
                    res |= 0xFFFF0000;
                }

                return (res);
            }
            else if (type == 0xC1 || type == 0xC2)
            {
                in.skip(1);
                return in.read();
            }
            else
            {
                throw new IllegalArgumentException(
                    "illegal data type");
            }
        }
        else
        {
            throw new IllegalArgumentException("response too short");
        }
    }

    /**
     * Reads four bytes, low byte first, for types 0xCA, 0xC4 or 0xD3.
     */
    public long getLongValue()
    {
        in.reset();
        if (in.available() >= 45)
        {
            in.skip(44);

            int type = in.read();

            if (type == 0xCA || type == 0xC4 || type == 0xD3)
            {
                in.skip(1);

                // The OR is done in int before widening to long, so a top byte of 0x80 or more
                // gives a negative result; for example, FF FF FF FF gives -1.
                long res = ((in.read() & 0xFF)
                        | ((in.read() & 0xFF) << 8)
                        | ((in.read() & 0xFF) << 16)
                        | ((in.read() & 0xFF) << 24));

                return (res);
            }
            else
            {
                throw new IllegalArgumentException(
                    "illegal data type");
            }
        }
        else
        {
            throw new IllegalArgumentException("response too short");
        }
    }

    /**
     * Reinterprets the same four little-endian bytes as an IEEE 754 float; for example, 00 00 80
     * 3F gives 0x3F800000, which is 1.0f.
     */
    public float getFloatValue()
    {
        in.reset();
        if (in.available() >= 45)
        {
            in.skip(44);

            int type = in.read();

            if (type == 0xCA || type == 0xC4 || type == 0xD3)
            {
                in.skip(1);

                long res = ((in.read() & 0xFF)
                        | ((in.read() & 0xFF) << 8)
                        | ((in.read() & 0xFF) << 16)
                        | ((in.read() & 0xFF) << 24));

                return (Float.intBitsToFloat((int)res));
            }
            else
            {
                throw new IllegalArgumentException(
                    "illegal data type");
            }
        }
        else
        {
            throw new IllegalArgumentException("response too short");
        }
    }
}
