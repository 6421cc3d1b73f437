package com.welnodor.iqtcp.messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Instances of extended byte array output stream used in
 * the JACE to make a request to an Iq device.  
 * Includes helper methods to write different data types.
 *
 *  
 */
public class IqOutputStream extends ByteArrayOutputStream
{
  public static final byte ASCII_ZERO = 0x30;

  /**
   * Constructor.
   */
  public IqOutputStream()
  {
    super();
  }
  
  /**
   * Constructor.
   */
  public IqOutputStream(int size)
  {
    super(size);
  }

  public void writeString(String string)
  {
    try
    {
      // Uses the platform default charset, so non-ASCII text encodes differently per host.
      write(string.getBytes());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public void writeIqChar(int value, int len)
  {
    for (int i = 0; i < len; i++)
    {
      // Writes len hex digits, most significant first; writeIqChar(26, 2) writes "1A".
      write(iqChar(((value)>>(4*(len-i-1))) & 0xF));
    }
  }
  
  private static int iqChar(int num)
  {
    byte b = ASCII_ZERO;
    if (num >= 0 && num <= 9)
    {
      b = (byte)(b + num);
    }
    else
    {
      if (num > 9 && num < 16)
      {
        // 10 to 15 map to 'A'..'F', since '0'+10+7 is 'A'.
        b = (byte)(b + num + 7);
      }
      else
      {
        // Out-of-range nibbles cannot occur from writeIqChar's masking; other callers get a '0'
        // byte and a console message.
        System.out.println("iqChar(" + num + ")=???");
      }
    }
    return b;
  }
}
