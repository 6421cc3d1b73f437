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

  public CipPLCWriteRequest(int node)
  {
    super(0x70);     //refer AbConst

    this.node = AbUtil.getNodeFormat(node);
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
    point = point.toUpperCase();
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
   * Fills byteValues with the one word of a bit write: lastBitValue with the bit set or cleared.
   */
  public void setBitValue (BStatusValue value, int bit, int lastBitValue)
  {
    boolean bool = ((BStatusBoolean) value).getValue();
    int resVal = bool ? lastBitValue | (1 << bit) : lastBitValue & ~(1 << bit);

    byteValues = new byte[2];
    byteValues[0] = (byte)(resVal & 0xff);
    byteValues[1] = (byte)((resVal >> 8) & 0xff);
  }

  /**
   * Ordinal 0 writes two bytes, little-endian; ordinal 1 writes a 32-bit integer and ordinal 2 the
   * bits of a float, in four bytes, high word first. Other ordinals and other value types leave
   * byteValues as it was, which may still be null.
   */
  public void setValue (BAbDataTypeEnum type, BStatusValue value)
  {
    if (value instanceof BStatusNumeric) {
      if (type.getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
        // The cast drops the fraction, and only the low 16 bits are sent, e.g. 70000 is sent as
        // 4464.
        int intValue = (int)((BStatusNumeric) value).getValue();

        byteValues = new byte[2];
        byteValues[0] = (byte)(intValue & 0xff);
        byteValues[1] = (byte)((intValue & 0xff00) >> 8);
      } else if (type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE || type.getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
        int intBits = Float.floatToIntBits((float) ((BStatusNumeric) value).getValue());
        if (type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE) intBits = (int) ((BStatusNumeric) value).getValue();
        intBits = Integer.rotateLeft(intBits, 16);

        byteValues = new byte[4];
        byteValues[0] = (byte)(intBits & 0xff);
        byteValues[1] = (byte)((intBits & 0xff00) >> 8);
        byteValues[2] = (byte)((intBits & 0xff0000) >> 16);
        byteValues[3] = (byte)((intBits & 0xff000000) >> 24);
      }
    } else if (value instanceof BStatusEnum) {
      if (type.getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
        int intValue = ((BStatusEnum) value).getValue().getOrdinal();

        byteValues = new byte[2];
        byteValues[0] = (byte)(intValue & 0xff);
        byteValues[1] = (byte)((intValue & 0xff00) >> 8);
      } else if (type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE || type.getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
        // The enum ordinal is sent as an integer (ordinal 1) or a float (ordinal 2), e.g. 3.0f.
        int intBits = Float.floatToIntBits(((BStatusEnum) value).getValue().getOrdinal());
        if (type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE) intBits = ((BStatusEnum) value).getValue().getOrdinal();
        intBits = Integer.rotateLeft(intBits, 16);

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
