/*
 * Decodes the reply to a CipSLCReadRequest. readResponse sets error and errorCode from the status
 * byte. Each getter then rewinds in and picks a decoding from the reply's total length, with data
 * starting at byte 58. A 60-byte reply holds one 16-bit word, 62 bytes a 32-bit value, and 64
 * bytes a six-byte timer, counter or control element whose attribute is chosen through the linked
 * request's tag name and extension. Lengths a getter does not expect throw
 * IllegalArgumentException.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;

public class CipSLCReadResponse extends AbReadResponse
{
  //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////

  public CipSLCReadResponse(CipSLCReadRequest req)
  {
    this.req = req;
  }

  public void readResponse(byte[] packet, int length) {
    super.readResponse(packet, length);

    // The status byte sits at offset 55 and is read only when at least 58 bytes remain; zero means
    // success.
    if (in.available() >= 58) {
      in.skip(55);
      errorCode = in.read();
      error = (errorCode != 0x00);
    }

    // EtherNet/IP message is 24 bytes long without any data
    else if (in.available() == 24) {
      error = true;
      // 0xfe for a bare 24-byte header and 0xff for anything shorter are set here, not read from
      // the reply.
      errorCode = 0xfe;
    }
    // Message is shorter than an EtherNet/IP header
    else if (in.available() < 24) {
      error = true;
      errorCode = 0xff;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Variable Data
  ///////////////////////////////////////////////////////////////////////////

  public boolean getBooleanValue() {
    // Rewinds first because readResponse left in just past the status byte, while the lengths
    // below count from the start.
    in.reset();
    System.out.println("available = " + in.available());
    if(in.available() == 60)//Boolean data type
    {   
      in.skip(58);

      // The data word is little-endian, and any nonzero value, not just bit 0, reads as true.
      int value = (((in.read()) & 0xff) | ((in.read() & 0xff) << 8 ));

      return value != 0;
    } 
    else if(in.available() == 62) //Boolean Array data type
    {
      in.skip(58);
    }
    else if(in.available() == 64) //Boolean Data type of a Timer, Counter or Control Attribute
    {
      in.skip(58);
      // Without a request or a tag extension, or for a tag letter other than C, R or T, control
      // falls through to the throw.
      if(req != null && req.hasTagExtension())
      {   
        data = new byte[6];
        in.read(data, 0, data.length);
        String addr = req.getTagName();   
        System.out.println("tag code = " + addr.charAt(0)); 
        switch(addr.charAt(0))
        {        
          case 'C' :
            return AbUtil.getBooleanCounterAtt(req.getTagExt(), data);
          case 'R' :
            return AbUtil.getBooleanControlAtt(req.getTagExt(), data);
          case 'T' :
            return AbUtil.getBooleanTimerAtt(req.getTagExt(), data);
        }
      }
      throw new IllegalArgumentException("tag extension not found");
    } 
    throw new IllegalArgumentException("illegal data type");
  }    

  public static void main(String[] args)
  {
    int bit = 3;
    byte[] tmpByte = new byte[] {6, 0};
    int val = ((tmpByte[0] & 255) | ((tmpByte[1] & 255) << 8 ));
    int toggle = 1;
    toggle <<= bit;
    boolean res = ((val & toggle) != 0);
    System.out.println(res);
  }
  public boolean getBitValue(int bit) {
    in.reset();

    if(in.available() == 60)//Integer data type
    {
      in.skip(58);

      // Example: word 6 (binary 110) gives false for bit 3 and true for bit 1.
      int value = in.read() | (in.read() << 8);

      int toggle = 1;
      toggle <<= bit;
      return ((value & toggle) != 0);
    }   
    else  // in.available() == 58
    {
      throw new IllegalArgumentException("illegal data type");
    }
  }


  public int getIntegerValue() {
    in.reset();

    if(in.available() == 60)//Integer data type
    {
      in.skip(58);

      int value = in.read() | (in.read() << 8);

      // Sign-extends the 16-bit word, so 0xFFFE becomes -2.
      if (value >= 0x8000)
      {
        value |= 0xffff0000;
      }      
      return value;
    }
    else if(in.available() == 62) //Float data type
    {
      in.skip(58);
      data = new byte[4];
      in.read(data, 0, data.length);

      // Bytes 0 and 1 form the high word and bytes 2 and 3 the low word, each with its low byte
      // first, so 01 00 02 00 gives 0x00010002, or 65538.
      long val = ((data[1]<<24)&0xff000000|
                  (data[0]<<16)&0xff0000|
                  (data[3]<<8)&0xff00|
                  (data[2])&0xff);            
      return (int) val;
    } 
    else if(in.available() == 64) //Integer Data type of a Timer, Counter or Control Attribute
    {
      in.skip(58);
      // Same attribute lookup as in getBooleanValue, with AbUtil reading the attribute as an
      // integer.
      if(req != null && req.hasTagExtension())
      {   
        data = new byte[6];
        in.read(data, 0, data.length);
        String addr = req.getTagName();    
        switch(addr.charAt(0))
        {        
          case 'C' :
            return AbUtil.getCounterAtt(req.getTagExt(), data);
          case 'R' :
            return AbUtil.getControlAtt(req.getTagExt(), data);
          case 'T' :
            return AbUtil.getTimerAtt(req.getTagExt(), data);
        }
      }
      throw new IllegalArgumentException("tag extension not found");
    }
    else 
    {
      throw new IllegalArgumentException("illegal data type");
    }
  }    

  public int getRawBitValue() {
    in.reset();

    if(in.available() == 60)//Integer data type
    {
      in.skip(58);

      // Unlike getIntegerValue, returns the word without sign extension, as 0 to 65535.
      return in.read() | (in.read() << 8);      
    }   
    else  // in.available() == 58
    {
      throw new IllegalArgumentException("illegal data type");
    }
  }


  public int getIntegerValue(int length, int offSet) {

    int integerOctetLength = 2 ;    //length of integer data (Integer Length File)
    // length is the element count in the reply, so 3 words expect 64 bytes.
    int lenOfDataPoint = 58 + (length * integerOctetLength);
    in.reset();

    if(in.available() == lenOfDataPoint)//Integer data array  
    {
      in.skip(58);

      // An offSet above zero is reduced by one element before skipping, so offSet 4 reads bytes 60
      // and 61, the second element, and offSet 0 or 2 reads the first.
      if (offSet > 0)
        offSet -= integerOctetLength;

      in.skip(offSet);

      int value = in.read() | (in.read() << 8);

      if (value >= 0x8000)
      {
        value |= 0xffff0000;
      }      
      return value;

    }   
    else 
    {
      throw new IllegalArgumentException("illegal data type");
    }
  }



  public float getFloatValue() {
    in.reset();

    if(in.available() == 60)//Integer data type
    {   
      in.skip(58);

      // A 60-byte reply is a signed 16-bit integer returned as a float, so 0xFFFF gives -1.0.
      int value = (in.read() & 0xff) | ((in.read() & 0xff) << 8 );
      if (value >= 0x8000)
      {
        value |= 0xffff0000;
      }      
      return (float)value;
    } 

    else if(in.available() == 62) //Float data type
    {
      in.skip(58);

      int i0 = in.read();
      int i1 = in.read();
      int i2 = in.read();
      int i3 = in.read();

      // Unlike the 32-bit integer getters, float bits are taken in plain little-endian byte order,
      // with no word swap.
      int intBits = i0 & 0xff | (i1 << 8) & 0xff00 | (i2 << 16) & 0xff0000 | (i3 << 24) & 0xff000000;      

      return Float.intBitsToFloat(intBits);
    }
    else if(in.available() == 64) //Float Data type of a Timer, Counter or Control Attribute
    {
      in.skip(58);
      if(req != null && req.hasTagExtension())
      {   
        data = new byte[6];
        in.read(data, 0, data.length);
        String addr = req.getTagName();    
        switch(addr.charAt(0))
        {        
          case 'C' :
            // Attributes come back as the same values getIntegerValue returns, widened to float.
            return AbUtil.getCounterAtt(req.getTagExt(), data);
          case 'R' :
            return AbUtil.getControlAtt(req.getTagExt(), data);
          case 'T' :
            return AbUtil.getTimerAtt(req.getTagExt(), data);
        }
      }
      throw new IllegalArgumentException("tag extension not found");
    } 
    else  // in.available() == 58
    {
      throw new IllegalArgumentException("illegal data type");
    }        
  }

  public float getFloatValue(int length) {

    int floatOctetLength = 4 ;    //length of float data  (Float Length File)
    // Only the first element is decoded; length just fixes the expected size, so 2 floats expect
    // 66 bytes.
    int lenOfDataPoint = 58 + (length * floatOctetLength);
    in.reset();

    if(in.available() == lenOfDataPoint) //Float datatype
    {
      in.skip(58);

      int i0 = in.read();
      int i1 = in.read();
      int i2 = in.read();
      int i3 = in.read();

      int intBits = i0 & 0xff | (i1 << 8) & 0xff00 | (i2 << 16) & 0xff0000 | (i3 << 24) & 0xff000000;

      return Float.intBitsToFloat(intBits);
    }
    else
      throw new IllegalArgumentException("illegal data type");
  }    


  public long getLongValue() {
    in.reset();

    if(in.available() == 62)//Float data type
    {
      in.skip(58);

      int i0 = in.read();
      int i1 = in.read();
      int i2 = in.read();
      int i3 = in.read();

      // Uses the same word order as the 62-byte branch of getIntegerValue. The cast to int keeps
      // the result a signed 32-bit value, so FF FF FF FF gives -1.
      long val = ((i1<<24)&0xff000000|
                  (i0<<16)&0xff0000|
                  (i3<<8)&0xff00|
                  (i2)&0xff);
      return (int) val;
    }
    else
      throw new IllegalArgumentException("illegal data type");
  }    

  //This is for integer long reading
  //Array reading is 4 Time Long in length
  //Returns the first data point value
  public long getLongValue(int length) {

    int longOctetLength = 4 ;    //length of long data  (Long Length File)
    // As in getLongValue(), only the first element is decoded, with the same word order; 2
    // elements expect 66 bytes.
    int lenOfDataPoint = 58 + (length * longOctetLength);
    in.reset();

    if(in.available() == lenOfDataPoint) //Long datatype
    {
      in.skip(58);

      int i0 = in.read();
      int i1 = in.read();
      int i2 = in.read();
      int i3 = in.read();

      long val = ((i1<<24)&0xff000000|
                  (i0<<16)&0xff0000|
                  (i3<<8)&0xff00|
                  (i2)&0xff);
      return (int) val;
    }
    else
      throw new IllegalArgumentException("illegal data type");
  }    

  public String getStringValue() {
    in.reset();

    if(in.available() == 60)//Integer data type
    {   
      in.skip(58);

      int value = (in.read() & 0xff) | ((in.read() & 0xff) << 8 );
      if (value >= 0x8000)
      {
        value |= 0xffff0000;
      }      
      return String.valueOf(value);
    } 
    else if(in.available() == 62) //Float/Long data type
    {
      in.skip(58);

      // A 62-byte reply is always rendered as the word-swapped signed 32-bit integer, never as a
      // float.
      int i0 = in.read();
      int i1 = in.read();
      int i2 = in.read();
      int i3 = in.read();

      //32 bit signed value
      int tempNum = ((i1<<24)&0xff000000|
                     (i0<<16)&0xff0000|
                     (i3<<8)&0xff00|
                     (i2)&0xff);      
      return String.valueOf(tempNum);
    }
    else  
    {
      throw new IllegalArgumentException("illegal data type");
    }        
  }

  public int getReadBitValue() {
    return 0;
  }


  /**
   * The request that produced this reply. It supplies the tag name and extension for 64-byte
   * attribute replies, and when it is null those paths throw.
   */
  private CipSLCReadRequest req = null;


}
