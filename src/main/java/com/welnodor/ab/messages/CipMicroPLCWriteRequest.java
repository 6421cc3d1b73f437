/*
 * Builds a connected 0x70 write request with service 0x4B, sending the same framing as the read
 * request but with value bytes in place of a size byte. setAddress must run before setValue,
 * because it allocates byteValues: 4 bytes for an address starting with 'F', otherwise 2. setValue
 * then fills those bytes in the word-swapped order that CipMicroPLCReadResponse decodes. The reply
 * is parsed as a CipMicroPLCWriteResponse.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;

public class CipMicroPLCWriteRequest
    extends AbReadRequest
{
    public CipMicroPLCWriteRequest()
    {
        super(0x70);

        setTimeout(1);
        setAddressItemDataLength(0x04);

        serviceCode = 0x4B;
    }

    /**
     * Copies the sender context into the sequence count that writeData sends.
     */
    public void setSenderContext(int senderContext)
    {
        super.setSenderContext(senderContext);
        sequenceCount = senderContext;
    }

    protected void writeData(AbOutputStream out)
        throws IOException
    {
        super.writeData(out);

        out.write(0x20);
        out.write(0x67);
        out.write(0x24);
        out.write(0x01);
        out.write(0x07);
        out.write(0x01);
        out.write(0x00);

        out.write(0x42);
        out.write(0x00);
        out.write(0x1C);
        out.write(0xBC);
        out.write(0x0F);
        out.write(0x00);

        out.write(sequenceCount & 0xff);
        out.write((sequenceCount & 0xff00) >> 8);

        out.write(0x00);
        out.write(0x00);
        out.write(0x00);

        out.write(0x02);
        out.write(0x00);
        out.write(0x00);

        out.write(0x24);
        out.write(address.getBytes());
        out.write(0x00);

        // The value bytes take the place of the single size byte that the read request sends.
        out.write(byteValues);
    }

    /**
     * The extra 1 or 3 bytes over the read request are the 2 or 4 value bytes minus the size byte
     * the read sends. For example, "N7:0" gives a data item length of 33 and "F8:0" gives 35.
     */
    public void setAddress(String address)
    {
        this.address = address;

        int num = (address.length() >> 0) & 0x0f;
        int length = AbUtil.abChar(num);
        // Only an upper-case 'F' selects 4 bytes; an empty address throws
        // StringIndexOutOfBoundsException here.
        switch(address.charAt(0))
        {
            default:
                setDataLength(length + 1);
                setDataItemDataLength(28 + address.length() + 1);
                byteValues = new byte[2];
                break;
            case 'F':
                setDataLength(length + 3);
                setDataItemDataLength(28 + address.length() + 3);
                byteValues = new byte[4];
                break;
        }
    }

    public void setValue(BStatusValue value)
    {
        // The numeric value is narrowed to float first. On the 2-byte path the (int) cast
        // truncates toward zero, so 3.9 becomes 3.
        if (value instanceof BStatusNumeric)
        {
            float floatValue = (float)((BStatusNumeric)value).getValue();

            if(byteValues.length == 4)
            {
                int bits = Float.floatToIntBits(floatValue);
                // Word-swapped order: 1.0f, which is 0x3F800000, goes out as 0x80 0x3F 0x00 0x00.
                byteValues[0] = (byte)((bits & 0xff0000) >> 16);
                byteValues[1] = (byte)((bits & 0xff000000) >> 24);
                byteValues[2] = (byte)(bits & 0xff);
                byteValues[3] = (byte)((bits & 0xff00) >> 8);
            }
            else
            {
                int intValue = (int)floatValue;
                byteValues[0] = (byte)(intValue & 0xff);
                // Only the low 16 bits are kept, little-endian: 70000 becomes 0x1170, sent as 0x70
                // 0x11.
                byteValues[1] = (byte)((intValue & 0xff00) >> 8);
            }
        }
        else if (value instanceof BStatusEnum)
        {
            // An enum sends its ordinal, converted to float bits on the 4-byte path; any other
            // value type leaves byteValues unchanged.
            int ordinal = ((BStatusEnum)value).getValue().getOrdinal();

            if(byteValues.length == 4)
            {
                int bits = Float.floatToIntBits(ordinal);
                byteValues[0] = (byte)((bits & 0xff0000) >> 16);
                byteValues[1] = (byte)((bits & 0xff000000) >> 24);
                byteValues[2] = (byte)(bits & 0xff);
                byteValues[3] = (byte)((bits & 0xff00) >> 8);
            }
            else
            {
                byteValues[0] = (byte)(ordinal & 0xff);
                byteValues[1] = (byte)((ordinal & 0xff00) >> 8);
            }
        }
    }

    /**
     * Casts the reply to AbReceivedMessage and parses its bytes and length.
     */
    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;
        CipMicroPLCWriteResponse respMessage = new CipMicroPLCWriteResponse();
        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
        respMsg = null;

        return(respMessage);
    }

    private String address;
    /**
     * Stays null until setAddress allocates it.
     */
    private byte[] byteValues = null;

}
