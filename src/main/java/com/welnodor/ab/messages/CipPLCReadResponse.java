/*
 * Decodes a PLC read reply: readResponse sets the error state from the length and a status byte.
 * The getters then read, from offset 58, a 16-bit value in a 60-byte reply or a 32-bit value in a
 * 62-byte reply.
 */
package com.welnodor.ab.messages;

public class CipPLCReadResponse extends AbReadResponse
{
  public void readResponse(byte[] data, int totalBytes)
  {
    super.readResponse(data, totalBytes);

      // The status sits at offset 55 of a reply of 58 bytes or more. A 24-byte reply gives 254, a
      // shorter one gives 255, and 25 to 57 bytes leave the error fields unchanged here.
      if (in.available() >= 58)
      {
          in.skip(55L);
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

    public int getRawValue()
    {
        in.reset();
        if (in.available() == 60)
        {
            in.skip(58L);
            // The word is returned unsigned: FE FF returns 65534.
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
    if (in.available() == 60)
    {
       in.skip(58L);
      int p1 = in.read() | in.read() << 8;
      int mask = 0x01;
      mask = mask << bit;
      return ((p1 & mask) != 0);
    }
      else if (in.available() == 62)
      {
          in.skip(58L);

          // In a 32-bit reply, bit 18 skips to the second word and tests mask 1 << 2.
          if(bit > 15){
              in.skip(2L);
          }
          int p1 = in.read() | in.read() << 8;

          int mask = 0x01;
          // Bits 16 to 31 are bits 0 to 15 of the second word.
          mask = mask << (bit % 16);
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
    if (in.available() == 60)
    {
       in.skip(58L);

      int p1 = in.read() | in.read() << 8;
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
    if (in.available() == 62)
    {
       in.skip(58L);

      // Bytes 02 00 01 00 give p1 = 2 and p3 = 1, so the result is 0x00020001, which is 131073.
      int p1 = in.read();
      int p2 = in.read();
      int p3 = in.read();
      int p4 = in.read();

      // high word is sent first, each word low byte first
      return p2 << 24 & 0xFF000000 | p1 << 16 & 0xFF0000 | p4 << 8 & 0xFF00 | p3 & 0xFF;
    }
    else
    {
      throw new IllegalArgumentException("illegal data type");
    }
  }


  public float getFloatValue()
  {
    in.reset();
    if (in.available() == 62)
    {
       in.skip(58L);

      int p1 = in.read();
      int p2 = in.read();
      int p3 = in.read();
      int p4 = in.read();

      // Same word order as getLongValue: bytes 80 3F 00 00 give 0x3F800000, which is 1.0f.
      int reply = p2 << 24 & 0xFF000000 | p1 << 16 & 0xFF0000 | p4 << 8 & 0xFF00 | p3 & 0xFF;
        return Float.intBitsToFloat(reply);
    }
    else
    {
      throw new IllegalArgumentException("illegal data type");
    }
  }

    public String getStringValue()
    {
        in.reset();
        if (in.available() == 60)
        {
            in.skip(58L);
            // A 60-byte reply becomes a signed 16-bit number, and a 62-byte reply a 32-bit one in
            // getLongValue's word order; both are returned as decimal text.
            int i = (in.read() & 0xFF) | (in.read() & 0xFF) << 8;
            if(i >= 0x8000)
                i = i|0xFFFF0000;
            return String.valueOf(i);
        }
        else if(in.available() == 62){
            in.skip(58L);
            int p1 = in.read();
            int p2 = in.read();
            int p3 = in.read();
            int p4 = in.read();
            int i = p2 << 24 & 0xFF000000 | p1 << 16 & 0xFF0000 | p4 << 8 & 0xFF00 | p3 & 0xFF;

            return String.valueOf(i);
        }
        else
        {
            throw new IllegalArgumentException("illegal data type");
        }
    }

    public boolean getBooleanValue(){

        in.reset();

        if(in.available() >= 59){
            in.skip(58L);

            // Only the byte at offset 58 is tested, so a word of 0x0100 reads as false.
            int value = in.read();
            return value != 0;
        }

        throw new IllegalArgumentException("illegal data type");
    }

    /**
     * Returns 0 for this reply; getRawValue gives the word itself.
     */
    public int getReadBitValue() { return 0;}

}
