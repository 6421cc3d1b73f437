/*
 * Parses a tag address with the same tokenizer walk as AbUtil.getTagExtension and stores its
 * numbers into b[4] and b[5] of the caller's buffer.
 */
package com.welnodor.ab.util;

import java.util.StringTokenizer;

public class BAbCipUtil
{

  public BAbCipUtil()
  {
  }

  public static void main(String args[])
  {
  }

  /**
   * "N7:12" sets b[4] to 12, and "T4:0.ACC" sets only b[4], to 0. With ':' at index 1, "X:5.3"
   * sets b[4] = 5 and b[5] = 3. Each value keeps its low 8 bits.
   */
  public static void validatePoint(String address, byte b[])
  {
    StringTokenizer stk = new StringTokenizer(address.substring(1, address.length()));
    try
    {
      if(address.indexOf(":") == 1)
      {
        if(address.indexOf(".") != -1)
        {
          b[4] = (byte) Integer.parseInt(stk.nextToken(":."));
          b[5] = (byte) Integer.parseInt(stk.nextToken("."));
          if(address.charAt(0) == 'T' || address.charAt(0) == 'C' || address.charAt(0) == 'R')
            stk.nextToken(".").trim();
        } else
        {
          b[5] = (byte) Integer.parseInt(stk.nextToken(":"));
        }
      } else
      {
        stk.nextToken(":");
        if(address.indexOf(".") != -1)
        {
          b[4] = (byte) Integer.parseInt(stk.nextToken(":."));
          if(address.charAt(0) == 'T' || address.charAt(0) == 'C' || address.charAt(0) == 'R')
            stk.nextToken(".").trim();
        } else
        {
          b[4] = (byte) Integer.parseInt(stk.nextToken(":"));
        }
      }
    }
    catch(Exception e)
    {
      // Parse and index failures are swallowed, leaving any writes already made.
      return;
    }
    finally
    {
      stk = null;
    }
  }
}
