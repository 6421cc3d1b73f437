/*
 * Static helpers that turn tag address text into request bytes and read values out of reply bytes,
 * with no state shared between calls. Address helpers split a tag at ':' and '.' into its first
 * letter, the number before the colon, the index after it and a dotted suffix, while the length
 * helpers pick fixed sizes from the first letter alone. splitTagName and getDataLength walk dotted
 * names with bracketed indexes using the same character state machine. Attribute readers take a
 * slice whose byte 1 holds flag bits and whose bytes 2-3 and 4-5 are little-endian 16-bit words.
 */
package com.welnodor.ab.util;

import com.welnodor.ab.messages.AbOutputStream;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;
import java.util.StringTokenizer;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;

public class AbUtil
{

  public AbUtil()
  {
  }

  /**
   * Runs a fixed sample through the reply checks. With at least 43 bytes, the byte at offset 42 is
   * the error code. Exactly 24 bytes gives 254, fewer than 24 gives 255, and 25 to 42 bytes leave
   * no error.
   */
  public static void main(String args[])
  {
    byte bytes[] = {
      111, 0, 23, 0, 0, 35, 2, 21, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
      0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 
      2, 0, 0, 0, 0, 0, -78, 0, 7, 0, 
      -52, 0, 0, 0, -63, 0, 0
    };
    ByteArrayInputStream in = new ByteArrayInputStream(bytes, 0, bytes.length);
    boolean error = false;
    int errorCode = 0;
    System.out.println(in.available());
    if(in.available() >= 43)
    {
      in.skip(42L);
      errorCode = in.read();
      error = errorCode != 0;
    } else
    if(in.available() == 24)
    {
      error = true;
      errorCode = 254;
    } else
    if(in.available() < 24)
    {
      error = true;
      errorCode = 255;
    }
    System.out.println(error);
    in.reset();
    if(in.available() >= 45)
    {
      in.skip(44L);
      int type = in.read();
      System.out.println(Integer.toHexString(type));
      if(type == 193 || type == 194)
      {
        in.skip(1L);
        int res = in.read();
        System.out.println(res);
      }
    }
    byte b[] = {
      39, 11, 0, 0
    };
    // Packs b[0..3] little-endian into an int bit pattern and prints it reinterpreted as a float.
    long rawLong = (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | b[0] & 0xff;
    System.out.println(Float.intBitsToFloat((int)rawLong));
  }

  /**
   * Returns the token after the second separator, or "" when there is none. For "T4:0.ACC" the
   * tokenizer reads "4", "0", then "ACC". When ':' is at index 1, "X:1.2.EXT" reads "1", "2", then
   * "EXT", so "X:5.ACC" runs out of tokens and yields "".
   */
  public static String getTagExtension(String addr)
  {
    // The first character is dropped, and each nextToken(delims) call replaces the delimiter set
    // for later calls, so the call order decides how ':' and '.' split the text.
    StringTokenizer stk = new StringTokenizer(addr.substring(1, addr.length()));
    String res = "";
    try
    {
      if(addr.indexOf(":") == 1)
        if(addr.indexOf(".") != -1)
        {
          stk.nextToken(":.");
          stk.nextToken(".");
          res = stk.nextToken(".").trim();
        } else
        {
          stk.nextToken(":");
        }
      else
      {
        stk.nextToken(":");
        if(addr.indexOf(".") != -1)
        {
          stk.nextToken(":.");
          res = stk.nextToken(".").trim();
        } else
        {
          stk.nextToken(":");
        }
      }
    }
    catch(Exception e)
    {
      // Only tokenizer failures reach here, and res is assigned in the last step, so a missing
      // token returns "".
      return res;
    }
    finally
    {
      stk = null;
    }
    return res;
  }

  public static boolean verifyTagName(String value)
  {
    if(value.indexOf(":") != -1)
      return true;
    else
      return false;
  }

  /**
   * Maps the first letter to a fixed code; for example "F8:3" gives 138. An unlisted letter, or a
   * value with no colon, gives 0.
   */
  public static int getTagId(String value)
  {
    if(value.indexOf(":") != -1)
    {
      String id = value.substring(0, 1);
      if(id.equals("N"))
        return 137;
      if(id.equals("O"))
        return 130;
      if(id.equals("I"))
        return 131;
      if(id.equals("S"))
        return 132;
      if(id.equals("B"))
        return 133;
      if(id.equals("F"))
        return 138;
      if(id.equals("L"))
        return 145;
    }
    return 0;
  }

  /**
   * Parses everything after the first colon, so "N7:12" gives 12 but "T4:0.ACC" throws
   * NumberFormatException; with no colon the result is 0.
   */
  public static int getTagIndex(String value)
  {
    if(value.indexOf(":") != -1)
      return Integer.parseInt(value.substring(value.indexOf(":") + 1));
    else
      return 0;
  }

  /**
   * Parses the text between index 1 and the first colon, so "N7:12" gives 7, while "N:12" throws
   * NumberFormatException on the empty text.
   */
  public static int getTagNumber(String value)
  {
    if(value.indexOf(":") != -1)
      return Integer.parseInt(value.substring(1, value.indexOf(":")));
    else
      return 0;
  }

  /**
   * Reads hex two characters at a time, one value per pair, so "0A1F" gives 10, 31. With an odd
   * length the last digit stands alone, so "ABC" gives 0xAB, 0x0C.
   */
  public static byte[] getHexValue(String val)
  {
    int hexVal = 0;
    AbOutputStream out = AbOutputStream.make();
    for(int loop = 0; loop < val.length(); loop += 2)
    {
      if(val.length() != loop + 1)
        hexVal = Integer.parseInt(val.substring(loop, loop + 2), 16);
      else
        hexVal = Integer.parseInt(val.substring(loop, val.length()), 16);
      out.write(hexVal);
    }

    return out.toByteArray();
  }

  /**
   * ACC is b[4] | b[5] << 8 and PRE is b[2] | b[3] << 8. BASE, DN, TT and EN are bits 4 to 7 of
   * b[1], returned as 0 or 1, and any other name gives -1. For b[1] = 0xA0, DN and EN read 1 and
   * TT reads 0. The masked value is never negative, so "<= 0 ? 0 : 1" is 1 exactly when the bit is
   * set.
   */
  public static int getTimerAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("ACC"))
      return (b[4] & 0xff) | (b[5] & 0xff) << 8;
    if(pOBJ.equals("PRE"))
      return (b[2] & 0xff) | (b[3] & 0xff) << 8;
    if(pOBJ.equals("BASE"))
    {
      return (b[1] & 0xff & 1 << 4) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("TT"))
    {
      return (b[1] & 0xff & 1 << 6) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("EN"))
    {
      return (b[1] & 0xff & 1 << 7) <= 0 ? 0 : 1;
    } else
    {
      return -1;
    }
  }

  /**
   * Same bits as getTimerAtt, as booleans; ACC, PRE and unknown names give false.
   */
  public static boolean getBooleanTimerAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("BASE"))
    {
      return (b[1] & 0xff & 1 << 4) != 0;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) != 0;
    }
    if(pOBJ.equals("TT"))
    {
      return (b[1] & 0xff & 1 << 6) != 0;
    }
    if(pOBJ.equals("EN"))
    {
      return (b[1] & 0xff & 1 << 7) != 0;
    } else
    {
      return false;
    }
  }

  /**
   * The word fields are as in getTimerAtt, with UN, OV, DN, CD and CU on bits 3 to 7 of b[1];
   * unknown names give -1.
   */
  public static int getCounterAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("ACC"))
      return (b[4] & 0xff) | (b[5] & 0xff) << 8;
    if(pOBJ.equals("PRE"))
      return (b[2] & 0xff) | (b[3] & 0xff) << 8;
    if(pOBJ.equals("UN"))
    {
      return (b[1] & 0xff & 1 << 3) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("OV"))
    {
      return (b[1] & 0xff & 1 << 4) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("CD"))
    {
      return (b[1] & 0xff & 1 << 6) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("CU"))
    {
      return (b[1] & 0xff & 1 << 7) <= 0 ? 0 : 1;
    } else
    {
      return -1;
    }
  }

  public static boolean getBooleanCounterAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("UN"))
    {
      return (b[1] & 0xff & 1 << 3) != 0;
    }
    if(pOBJ.equals("OV"))
    {
      return (b[1] & 0xff & 1 << 4) != 0;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) != 0;
    }
    if(pOBJ.equals("CD"))
    {
      return (b[1] & 0xff & 1 << 6) != 0;
    }
    if(pOBJ.equals("CU"))
    {
      return (b[1] & 0xff & 1 << 7) != 0;
    } else
    {
      return false;
    }
  }

  /**
   * Like getCounterAtt plus UA on bit 2, so a b[1] of 0x04 reads UA as 1 and every other flag as
   * 0.
   */
  public static int getSlcCounterAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("ACC"))
      return (b[4] & 0xff) | (b[5] & 0xff) << 8;
    if(pOBJ.equals("PRE"))
      return (b[2] & 0xff) | (b[3] & 0xff) << 8;
    if(pOBJ.equals("UA"))
    {
      return (b[1] & 0xff & 1 << 2) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("UN"))
    {
      return (b[1] & 0xff & 1 << 3) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("OV"))
    {
      return (b[1] & 0xff & 1 << 4) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("CD"))
    {
      return (b[1] & 0xff & 1 << 6) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("CU"))
    {
      return (b[1] & 0xff & 1 << 7) <= 0 ? 0 : 1;
    } else
    {
      return -1;
    }
  }

  public static boolean getBooleanSlcCounterAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("UA"))
    {
      return (b[1] & 0xff & 1 << 2) != 0;
    }
    if(pOBJ.equals("UN"))
    {
      return (b[1] & 0xff & 1 << 3) != 0;
    }
    if(pOBJ.equals("OV"))
    {
      return (b[1] & 0xff & 1 << 4) != 0;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) != 0;
    }
    if(pOBJ.equals("CD"))
    {
      return (b[1] & 0xff & 1 << 6) != 0;
    }
    if(pOBJ.equals("CU"))
    {
      return (b[1] & 0xff & 1 << 7) != 0;
    } else
    {
      return false;
    }
  }

  /**
   * POS is b[4] | b[5] << 8 and LEN is b[2] | b[3] << 8. FD, IN, UL, ER, EM, DN, EU and EN are
   * bits 0 to 7 of b[1], in that order; unknown names give -1.
   */
  public static int getControlAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("POS"))
      return (b[4] & 0xff) | (b[5] & 0xff) << 8;
    if(pOBJ.equals("LEN"))
      return (b[2] & 0xff) | (b[3] & 0xff) << 8;
    if(pOBJ.equals("FD"))
    {
      return (b[1] & 0xff & 1 << 0) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("IN"))
    {
      return (b[1] & 0xff & 1 << 1) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("UL"))
    {
      return (b[1] & 0xff & 1 << 2) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("ER"))
    {
      return (b[1] & 0xff & 1 << 3) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("EM"))
    {
      return (b[1] & 0xff & 1 << 4) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("EU"))
    {
      return (b[1] & 0xff & 1 << 6) <= 0 ? 0 : 1;
    }
    if(pOBJ.equals("EN"))
    {
      return (b[1] & 0xff & 1 << 7) <= 0 ? 0 : 1;
    } else
    {
      return -1;
    }
  }

  public static boolean getBooleanControlAtt(String pOBJ, byte b[])
  {
    if(pOBJ.equals("FD"))
    {
      return (b[1] & 0xff & 1 << 0) != 0;
    }
    if(pOBJ.equals("IN"))
    {
      return (b[1] & 0xff & 1 << 1) != 0;
    }
    if(pOBJ.equals("UL"))
    {
      return (b[1] & 0xff & 1 << 2) != 0;
    }
    if(pOBJ.equals("ER"))
    {
      return (b[1] & 0xff & 1 << 3) != 0;
    }
    if(pOBJ.equals("EM"))
    {
      return (b[1] & 0xff & 1 << 4) != 0;
    }
    if(pOBJ.equals("DN"))
    {
      return (b[1] & 0xff & 1 << 5) != 0;
    }
    if(pOBJ.equals("EU"))
    {
      return (b[1] & 0xff & 1 << 6) != 0;
    }
    if(pOBJ.equals("EN"))
    {
      return (b[1] & 0xff & 1 << 7) != 0;
    } else
    {
      return false;
    }
  }

  /**
   * Reads the decimal digits of NODE as octal: 10 gives 8 and 17 gives 15. A digit 8 or 9, or a
   * result above 127, throws NumberFormatException.
   */
  public static int getNodeFormat(int NODE)
  {
    return Byte.valueOf("" + NODE, 8).intValue();
  }

  /**
   * Returns the first ':'-separated token after the first character, so "N7:12" gives "7". Leading
   * colons are skipped, so "N:12" gives "12", and a one-character tag throws
   * NoSuchElementException.
   */
  public static String getSlcPointId(String pTAG)
  {
    StringTokenizer stk = new StringTokenizer(pTAG.substring(1, pTAG.length()));
    return stk.nextToken(":");
  }

  public static String getPointType(String pTAG)
  {
    return pTAG.substring(0, 1);
  }

  /**
   * T, C and R give 3; F gives 1 when flag is set and 2 otherwise; every other letter gives 1.
   */
  public static byte getPlcMsgLength(String pTAG, boolean flag)
  {
    if(getPointType(pTAG).equals("T") || getPointType(pTAG).equals("C") || getPointType(pTAG).equals("R"))
      return 3;
    if(getPointType(pTAG).equals("F"))
    {
      if(flag)
        return 1;
      else
        return 2;
    } else
    {
      return 1;
    }
  }

  public static byte[] getPlcDataLength(String pTAG)
  {
    if(getPointType(pTAG).equals("F"))
      return (new byte[] {
        0, 4
      });
    if(getPointType(pTAG).equals("T") || getPointType(pTAG).equals("C") || getPointType(pTAG).equals("R"))
      return (new byte[] {
        0, 6
      });
    else
      return (new byte[] {
        0, 2
      });
  }

  public static byte[] getSlcMsgLength(String pTAG)
  {
    if(getPointType(pTAG).equals("O") || getPointType(pTAG).equals("I"))
      return (new byte[] {
        20, 0
      });
    else
      return (new byte[] {
        19, 0
      });
  }

  public static byte[] getSlcDataLength(String pTAG)
  {
    if(getPointType(pTAG).equals("O") || getPointType(pTAG).equals("I"))
      return (new byte[] {
        40, 0
      });
    else
      return (new byte[] {
        39, 0
      });
  }

  public static byte[] toAbChars(int value)
  {
    return toAbChars(value, 2);
  }

  /**
   * Emits the low digits*4 bits as uppercase hex characters, most significant first. For 0x13A
   * with 2 digits, k=0 shifts by 4 to get 3 and k=1 shifts by 0 to get 10, giving "3A".
   */
  public static byte[] toAbChars(int value, int digits)
  {
    byte pmacAbCharHexify[] = new byte[digits];
    for(int k = 0; k < digits; k++)
      pmacAbCharHexify[k] = abChar((value >> 4 * (digits - k - 1)) & 0xf);

    return pmacAbCharHexify;
  }

  // Maps a nibble value (0-15) to its uppercase ASCII hex digit.
  public static final byte abChar(int i)
  {
    // Digits 10-15 add 7 more, so 10 gives 48 + 17 = 65, 'A'. Out-of-range input prints a message
    // and returns '0'.
    byte hexDigit[] = {
      48
    };
    if(i >= 0 && i <= 9)
      hexDigit[0] += i;
    else
    if(i > 9 && i < 16)
      hexDigit[0] += i + 7;
    else
      System.out.println("abChar(" + i + ")=???");
    return hexDigit[0];
  }

  /**
   * Each name character counts 1, each dot 1, an odd-length name one pad, and a bracket 1. For
   * "AB.C": A and B give 2, the dot 3, C 4, and the pad 5. A tag with no '.' or '[' uses len - 1
   * instead, so "ABC" gives 2.
   */
  public static int getDataLength(String pTAG)
  {
    String splitDot[] = TextUtil.split(pTAG, '.');
    int state = 0;
    int lenCount = 0;
    for(int i = 0; i < splitDot.length; i++)
    {
      int len = getNameLength(splitDot[i]);
      if(len == pTAG.length())
      {
        lenCount = len - 1;
        break;
      }
      if(i > 0)
        lenCount++;
      for(int j = 0; j < splitDot[i].length(); j++)
        switch(state)
        {
        case 0:
          if(splitDot[i].charAt(j) == '[')
            state = 1;
          else
          if(splitDot[i].charAt(j) != ']')
            lenCount++;
          // The pad check sees only characters read in state 0, so "Tag[12]" pads on its closing
          // ']' but "Tag[5]" does not.
          if(j == splitDot[i].length() - 1 && len % 2 != 0)
            lenCount++;
          break;

        // Runs on the character after '[', and j++ skips one more, counting 1 for the pair, so
        // "Tag[5]" totals 4. A third index digit falls back to state 0 and counts as a name
        // character.
        case 1:
          j++;
          state = 0;
          lenCount++;
          break;
        }

    }

    return lenCount;
  }

  private static int getNameLength(String s)
  {
    int i = s.indexOf("[");
    if(i != -1)
      return i;
    else
      return s.length();
  }

  /**
   * Each dotted segment becomes 145, its name length, the name characters, a 0 pad if that length
   * is odd, then, for its first bracket, 40 and the index, or 41, 0, index, index >> 8 above 255.
   * "Tag[5]" gives 145, 3, 'T', 'a', 'g', 0, 40, 5.
   */
  public static byte[] splitTagName(String pTAG)
  {
    String adot[] = TextUtil.split(pTAG, '.');
    AbOutputStream cos = AbOutputStream.make();
    int state = 0;
    for(int i = 0; i < adot.length; i++)
    {
      String pArray[] = getArrayValue(adot[i]);
      int k = 0;
      cos.write(145);
      int len = getNameLength(adot[i]);
      int lenCount = 0;
      cos.write(len);
      int arrayCount = 0;
      for(int j = 0; j < adot[i].length(); j++)
        switch(state)
        {
        case 0:
          if(adot[i].charAt(j) == '[')
            state = 1;
          else
          if(adot[i].charAt(j) != ']' && lenCount == 0)
            cos.write(adot[i].charAt(j));
          // The lenCount test stops this pad once a bracket was read, since case 1 already wrote
          // it.
          if(j == adot[i].length() - 1 && len % 2 != 0 && lenCount == 0)
            cos.write(0);
          break;

        // lenCount marks the name as finished so later characters are not written, and arrayCount
        // lets only the first index be encoded while k still advances.
        case 1:
          j++;
          if(lenCount == 0)
          {
            lenCount++;
            if(len % 2 != 0)
              cos.write(0);
          }
          if(arrayCount == 0)
          {
            int index = Integer.parseInt(pArray[k]);
            if(index > 255)
            {
              cos.write(41);
              cos.write(0);
              cos.write(index);
              cos.write(index >> 8);
            }
            else
            {
              cos.write(40);
              cos.write(index);
            }
            arrayCount++;
          }
          k++;
          state = 0;
          break;
        }

    }

    return cos.toByteArray();
  }

  private static String[] getArrayValue(String pTAG)
  {
    String pArray[] = new String[getArrayCount(pTAG)];
    int i = 0;
    for(int j = 0; j < pTAG.length(); j++)
      if(pTAG.charAt(j) == '[')
      {
        pArray[i] = new String();
        while(j < pTAG.length() && pTAG.charAt(j) != ']') 
        {
          if(pTAG.charAt(j) != '[' && pTAG.charAt(j) != ']')
            pArray[i] = pArray[i] + pTAG.charAt(j);
          j++;
        }
        i++;
      }

    return pArray;
  }

  private static int getArrayCount(String pTAG)
  {
    int i = 0;
    for(int j = 0; j < pTAG.length(); j++)
      if(pTAG.charAt(j) == '[')
        i++;

    return i;
  }

  public static String toDebugString(byte data[], int len)
  {
    StringBuffer sb = new StringBuffer();
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ByteArrayUtil.hexDump(pw, data, 0, len);
    sb.append("\n").append(sw.toString());
    return sb.toString();
  }

  /**
   * True only when bytes 4 to 7 are all zero; a reply shorter than 8 bytes makes arraycopy throw
   * IndexOutOfBoundsException.
   */
  public static boolean verifyResponse(byte respBytes[])
  {
    byte b[] = new byte[4];
    System.arraycopy(respBytes, 4, b, 0, b.length);
    if(b[0] == 0 && b[1] == 0 && b[2] == 0 && b[3] == 0)
      return true;
    return false;
  }

  /**
   * Draws 8 characters from the 62-character alphabet and uppercases them. The result holds only
   * A-Z and 0-9, each letter twice as likely as each digit.
   */
  public static String getUuidKey()
  {
    Random random = new Random();
    String pubKey = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
    char text[] = new char[8];
    for(int i = 0; i < text.length; i++)
      text[i] = pubKey.charAt(random.nextInt(pubKey.length()));

    return new String(text).toUpperCase();
  }

  /**
   * Each value from 2 to 50 appears twice in a row, so entry i holds i / 2 + 2.
   */
  public static final int pLength[] = {
    2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 
    7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 
    12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 
    17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 
    22, 22, 23, 23, 24, 24, 25, 25, 26, 26, 
    27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 
    32, 32, 33, 33, 34, 34, 35, 35, 36, 36, 
    37, 37, 38, 38, 39, 39, 40, 40, 41, 41, 
    42, 42, 43, 43, 44, 44, 45, 45, 46, 46, 
    47, 47, 48, 48, 49, 49, 50, 50
  };
  private static final String SOURCES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

}
