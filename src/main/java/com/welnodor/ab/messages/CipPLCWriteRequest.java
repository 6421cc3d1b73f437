package com.welnodor.ab.messages;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;

/**
 * Builds a PCCC write carried in an EtherNet/IP frame; setAddress and a value setter must both run
 * before writeData, which writes byteValues as the payload.
 */
public class CipPLCWriteRequest extends AbReadRequest
{

  //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////

  public CipPLCWriteRequest(int slot)
  {
    super(0x70);     //refer AbConst

    this.node = AbUtil.getNodeFormat(slot);
    setTimeout(WRITE_REQUEST_TIMEOUT);
    // Setters run here, before setAddress: setDataLength and setDataItemDataLength are set later,
    // once the point name length is known.
    setAddressItemDataLength(4);

    serviceCode = 0x00;
    sizeOfReqPath = 0x00;    
  }

  public void setSenderContext(int val) {
    super.setSenderContext(val);
    this.sequenceCount = val;
  }

  public void setAddress(String point)
  {
    //Get the bytes of the point
    address = point.getBytes();

    // save header (without point)
    switch (point.charAt(0)) {
      //It is a "ASCII string" PCCC command so DA1 (Field 16) is set to Length of Point Name + Length of Element Name 
      //An example would be 16+10 = 26 (we hope field to be really small) 
      //DA2 (Field 15) is 26 + 20 extra bytes = 46
      case 'F' :
        // 'F' points get two more bytes than the rest in both lengths, e.g. a 6-character point
        // gives 52 and 32 here, against 50 and 30 for the default.
        setDataLength(46 + point.length());
        setDataItemDataLength(26 + point.length()); //DA1
        // dataType is the first byte of the request path in writeData, so it must agree with the
        // lengths chosen here.
        dataType = 2;
        break;
      default:
        setDataLength(44 + point.length());
        setDataItemDataLength(24 + point.length());
        dataType = 1;
        break;
    }   
  }
  /**
   * Fills byteValues with four bytes for a bit write. lastBitValue is only read when the new value
   * is false.
   */
  public void setBitValue (BStatusValue value, int bit, int lastBitValue)
  {
    boolean bool = ((BStatusBoolean) value).getValue();
    int lastVal = 0, bitOffset = bit%8, resVal = 0;

    if (bool) {
      int i = 1;
      // Shifts by the full bit number, not bitOffset, so bit 10 sets 0x0400 and lands in
      // byteValues[3].
      i <<= bit;
      resVal |= i;
    } else {
      byte[] lastByte = new byte[] {
        (byte)(lastBitValue & 255),
        (byte)((lastBitValue>>8) & 255) };

      // Bits 8 to 15 take the high byte of lastBitValue, bits 0 to 7 the low byte.
      lastVal = bit>7 ? lastByte[1] & 255 : lastByte[0] & 255;

      // Keeps only the one bit at bitOffset from the last value; every other bit of that byte is
      // zero.
      resVal = lastVal & (1<<bitOffset);
    }

    byteValues = new byte[4];

    if (bool) {
      byteValues[0] = (byte) 0xFF;
      byteValues[1] = (byte) 0xFF;
      byteValues[2] = (byte)(resVal & 0xff);
      byteValues[3] = (byte)((resVal >> 8) & 0xff);
    } else {
      // Which of the two bytes gets resVal depends on whether the bit is in the high or the low
      // byte; the other byte is 0xFF.
      byteValues[0] = (bit > 7) ? (byte) 0xFF : (byte)(resVal & 0xff);
      byteValues[1] = (bit > 7) ? (byte)(resVal & 0xff) : (byte) 0xFF;
      byteValues[2] = (byte) 0x0;
      byteValues[3] = (byte) 0x0;
    }
  }

  /**
   * Ordinal 0 writes two bytes, little-endian; ordinals 1 and 2 write the four bytes of a float.
   * Other ordinals and other value types leave byteValues as it was, which may still be null.
   */
  public void setValue (BAbDataTypeEnum type, BStatusValue value)
  {
    if (value instanceof BStatusNumeric) {
      if (type.getOrdinal() == 0) {
        // The cast drops the fraction, and only the low 16 bits are sent, e.g. 70000 is sent as
        // 4464.
        int intValue = (int)((BStatusNumeric) value).getValue();

        byteValues = new byte[2];
        byteValues[0] = (byte)(intValue & 0xff);
        byteValues[1] = (byte)((intValue & 0xff00) >> 8);
      } else if (type.getOrdinal() == 1 || type.getOrdinal() == 2) {
        int intBits = Float.floatToIntBits((float) ((BStatusNumeric) value).getValue());

        byteValues = new byte[4];
        byteValues[0] = (byte)(intBits & 0xff);
        byteValues[1] = (byte)((intBits & 0xff00) >> 8);
        byteValues[2] = (byte)((intBits & 0xff0000) >> 16);
        byteValues[3] = (byte)((intBits & 0xff000000) >> 24);
      }
    } else if (value instanceof BStatusEnum) {
      if (type.getOrdinal() == 0) {
        int intValue = ((BStatusEnum) value).getValue().getOrdinal();

        byteValues = new byte[2];
        byteValues[0] = (byte)(intValue & 0xff);
        byteValues[1] = (byte)((intValue & 0xff00) >> 8);
      } else if (type.getOrdinal() == 1 || type.getOrdinal() == 2) {
        // The enum ordinal is sent as a float, so ordinal 3 goes out as 3.0f.
        int intBits = Float.floatToIntBits(((BStatusEnum) value).getValue().getOrdinal());

        byteValues = new byte[4];
        byteValues[0] = (byte)(intBits & 0xff);
        byteValues[1] = (byte)((intBits & 0xff00) >> 8);
        byteValues[2] = (byte)((intBits & 0xff0000) >> 16);
        byteValues[3] = (byte)((intBits & 0xff000000) >> 24);
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Write
  ////////////////////////////////////////////////////////////////

  protected void writeData(AbOutputStream out)
    throws IOException
  {
    // The header from the superclass comes first; the fields below follow it in the order the PLC
    // reads them.
    super.writeData(out);

    out.write(node & 0xff);
    out.write((node & 0xff00) >> 8);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x0F);
    out.write(0x00);

    // sequence Count
    out.write(sequenceCount & 0xff);
    out.write((sequenceCount & 0xff00) >> 8);     
    out.write(0x00);
    out.write(0x00);

    // write Request Path size    
    out.write(0x00);  

    // write Request Path
    out.write(dataType);  
    out.write(0x00);
    out.write(0x00);
    out.write(0x24);
    // The point name goes out as raw bytes in the platform charset; the zero byte after it ends
    // the name.
    out.write(address);
    out.write(0x00);   //null byte to end string 

    // write data:    
    out.write(byteValues);
  }

  public Message toResponse(ReceivedMessage resp)
  {
    AbReceivedMessage respMsg = (AbReceivedMessage)resp;

    CipPLCWriteResponse respMessage = new CipPLCWriteResponse();
    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
    respMsg = null;
    return respMessage;
  }


  private int node;
  private int dataType;
  private byte[] address;

  /**
   * The timeout is zero, where the read and node requests use 1.
   */
  private final static int WRITE_REQUEST_TIMEOUT = 0x00;

  private byte[] byteValues = null;
}
