/*
 * Builds a connected 0x70 read request with service 0x4B that embeds a file address string.
 * setAddress must run before getBytes: it sets the two lengths and the number of bytes to read,
 * and writeData writes the stored address. setSenderContext also copies the value into the
 * sequence count that writeData emits. The reply is parsed as a CipMicroPLCReadResponse.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public class CipMicroPLCReadRequest
    extends AbReadRequest
{
    public CipMicroPLCReadRequest()
    {
        super(0x70);

        setTimeout(1);
        // Four bytes, matching the 4-byte addressItemData that CipMessage writes for commands
        // other than 0x6F.
        setAddressItemDataLength(0x04);

        serviceCode = 0x4B;
    }

    public void setAddress(String address, BAbDataTypeEnum type)
    {
        // Only the low four bits of the address length reach AbUtil.abChar, so lengths 5 and 21
        // give the same data length.
        int num = (address.length() >> 0) & 0x0f;
        int length = AbUtil.abChar(num);
        setDataLength(length);
        setDataItemDataLength(28 + address.length());

        this.address = address;

        if(type != null)
        {
            // Four bytes for float or long, two otherwise; a null type keeps the earlier value,
            // which starts at 2.
            dataSize = type.getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE || type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE ? 4 : 2;
        }
    }

    public void setSenderContext(int senderContext)
    {
        super.setSenderContext(senderContext);
        // Keeps the sequence count in step with the sender context; it is written in writeData as
        // a 16-bit little-endian value.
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

        out.write(0x01);
        out.write(0x00);
        out.write(0x00);

        out.write(0x02);
        out.write(0x00);
        out.write(0x00);

        out.write(0x24);
        // The address uses the platform default charset and is followed by a terminating zero
        // byte.
        out.write(address.getBytes());
        out.write(0x00);

        // The number of data bytes to read, sent as a single byte.
        out.write(dataSize);
    }

    private int dataSize = 0x02;

    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;
        CipMicroPLCReadResponse respMessage = new CipMicroPLCReadResponse();
        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
        respMsg = null;

        return(respMessage);
    }

    private String address;

}
