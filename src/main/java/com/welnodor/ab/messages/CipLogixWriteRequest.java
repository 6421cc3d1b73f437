/*
 * Builds a Logix tag write as an unconnected 0x6F message. setValue picks the type code and
 * little-endian value bytes. setAddress encodes the tag and sizes the message from the type that
 * setValue chose, so setValue must run first; with dataType still 0, no length is set. writeData
 * then emits the embedded write request followed by the port and slot route. toResponse parses the
 * reply as a CipLogixWriteResponse.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.util.AbUtil;
import com.welnodor.ab.util.CipLogixUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;

public class CipLogixWriteRequest
    extends AbReadRequest
{
    /**
     * With command 0x6F, CipMessage writes a 0x00 address item and no address item data, which is
     * why the address item length is 0.
     */
    public CipLogixWriteRequest(int port, int slot)
    {
        super(0x6F);

        setTimeout(5);
        setAddressItemDataLength(0);

        serviceCode = 0x52;

        this.port = port;
        this.slot = slot;
    }

    /**
     * Prints the lengths computed for a sample tag with AbUtil.splitTagName; it builds no message.
     */
    public static void main(String[] args)
    {
        String address = "TEST_NUMERIC";
        byte[] encodeAddress = AbUtil.splitTagName(address);
        System.out.println("length : "+(encodeAddress.length + 34));
        System.out.println("setDataItemDataLength : "+(encodeAddress.length + 18));
        System.out.println("setDataItemDataLength : "+(encodeAddress.length + 4));
        int padLength = CipLogixUtil.getDataLength(address);
        System.out.println("padLength : "+(padLength / 2 +2));
    }

    protected void writeData(AbOutputStream out)
        throws IOException
    {
        super.writeData(out);

        out.write(0x20);
        out.write(0x06);
        out.write(0x24);
        out.write(0x01);

        out.write(0x05);
        out.write(0x99);
        // The embedded length is 2 (service and path size) plus the encoded address, 2 (type), 2
        // (count) and the value (2 or 4 bytes). For example, a 12-byte address with type 0xC3
        // gives 20. If dataType matches no branch, no length byte is written.
        if(dataType == 0xc1) {
            out.write(address.length + 4 + 2 + 2);
        } else if(dataType == 0xc3) {
            out.write(address.length + 4 + 2 + 2);
        } else if(dataType == 0xc4 || dataType == 0xca) {
            out.write(address.length + 6 + 2 + 2);
        }

        // The length goes out as one low byte followed by a zero high byte, so it must stay below
        // 256.
        out.write(0x00);
        out.write(0x4d);
        // padLength is the path size that setAddress computed.
        out.write(padLength);
        out.write(address);

        // The type code, then an element count of 1 as a 16-bit little-endian value, then the
        // value bytes that setValue built.
        out.write(dataType);
        out.write(0x00);
        out.write(0x01); // element count
        out.write(0x00);
        out.write(byteValues);

        // A route path of one word made of the port and slot given to the constructor.
        out.write(0x01);
        out.write(0x00);
        out.write(port);
        out.write(slot);
    }

    /**
     * Both totals add 4 for a 2-byte value or 6 for a 4-byte value. For example, a 12-byte encoded
     * address with 0xC3 gives a data length of 50 and a data item length of 34.
     */
    public void setAddress(String address)
    {
        this.address = CipLogixUtil.encodeAddress(address);

        if(dataType == 0xc1) {
            setDataLength(34 + this.address.length + 2 + 2);
            setDataItemDataLength(18 + this.address.length + 2 + 2);
        } else if(dataType == 0xc3) {
            setDataLength(34 + this.address.length + 2 + 2);
            setDataItemDataLength(18 + this.address.length + 2 + 2);
        } else if(dataType == 0xc4 || dataType == 0xca) {
            setDataLength(34 + this.address.length + 2 + 2 + 2);
            setDataItemDataLength(18 + this.address.length + 2 + 2 + 2);
        }

        // Derived from the raw tag string rather than the encoded bytes.
        padLength = CipLogixUtil.getDataLength(address) / 2 + 2;
    }

    /**
     * A BStatusBoolean is tested before the type, so it always becomes 0xC1 whatever type is
     * passed. For other types, a value that is not a BStatusNumeric is cast to BStatusEnum and its
     * ordinal is used. A numeric value is truncated by the (int) cast; for example, 300.7 becomes
     * 300, sent as 0x2C 0x01.
     */
    public void setValue(BStatusValue value, BAbDataTypeEnum type)
    {
        if(value instanceof BStatusBoolean) {
            dataType = 0xc1;
            byteValues = new byte[2];
            byteValues[0] = (byte)(((BStatusBoolean)value).getBoolean() ? 1 : 0);
            byteValues[1] = 0x00;
        } else if(type.getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
            int bits = 0;
            if (value instanceof BStatusNumeric) {
                bits = (int)((BStatusNumeric)value).getValue();
            } else {
                bits = ((BStatusEnum)value).getValue().getOrdinal();
            }

            dataType = 0xc3;
            byteValues = new byte[2];
            byteValues[0] = (byte)(bits & 0xff);
            byteValues[1] = (byte)((bits & 0xff00) >> 8);
        } else if(type.getOrdinal() == BAbDataTypeEnum.LONG_TYPE) {
            int bits = 0;
            if (value instanceof BStatusNumeric) {
                bits = (int)((BStatusNumeric)value).getValue();
            } else {
                bits = ((BStatusEnum)value).getValue().getOrdinal();
            }

            dataType = 0xc4;
            byteValues = new byte[4];
            byteValues[0] = (byte)(bits & 0xff);
            byteValues[1] = (byte)((bits & 0xff00) >> 8);
            byteValues[2] = (byte)((bits & 0xff0000) >> 16);
            // The shift is arithmetic, but the byte cast keeps only the low eight bits, so -1
            // still gives FF FF FF FF.
            byteValues[3] = (byte)((bits & 0xff000000) >> 24);
        } else if(type.getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
            int bits = 0;
            if (value instanceof BStatusNumeric) {
                // The double is narrowed to float first, and its IEEE bits are sent low byte
                // first.
                bits = Float.floatToIntBits((float)((BStatusNumeric)value).getValue());
            } else {
                bits = Float.floatToIntBits(((BStatusEnum)value).getValue().getOrdinal());
            }

            dataType = 0xca;
            byteValues = new byte[4];
            byteValues[0] = (byte)(bits & 0xff);
            byteValues[1] = (byte)((bits & 0xff00) >> 8);
            byteValues[2] = (byte)((bits & 0xff0000) >> 16);
            byteValues[3] = (byte)((bits & 0xff000000) >> 24);
        }
    }

    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;
        CipLogixWriteResponse respMessage = new CipLogixWriteResponse();
        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
        respMsg = null;

        return(respMessage);
    }

    /**
     * Holds the encoded tag bytes from setAddress.
     */
    private byte[] address = null;

    private int padLength=0;
    /**
     * Stays 0 and byteValues stays null until setValue runs; writeData needs both.
     */
    private int dataType = 0;
    private byte[] byteValues = null;
}
