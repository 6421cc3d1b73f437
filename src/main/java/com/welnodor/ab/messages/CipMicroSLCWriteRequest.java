/*
 * Builds the request that writes one 16-bit word or one float to an address string such as "N7:0"
 * or "F8:1". setAddress encodes the address and, for floats, enlarges the lengths. setValue or
 * setBitValue then fills byteValues in the size that address chose. writeData sends the inherited
 * header, the same fixed block as the read request, a sequence byte, the address and the value. So
 * setAddress must run before setValue, and a value setter must run before writeData, since
 * byteValues starts null.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.BAbCipUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;

/**
 *
 * This Class performs write operation over the SLC : BIT, INTEGER, FLOAT
 */

public class CipMicroSLCWriteRequest extends AbReadRequest implements CipSLCMessageConst
{
    public CipMicroSLCWriteRequest()
    {
        super(0x70);
        // These lengths fit the 4-byte value buffer; only the 'F' case in setAddress replaces
        // them.
        setDataLength(49);
        setTimeout(0);
        setAddressItemDataLength(4);
        setDataItemDataLength(29);

        serviceCode = 0x4B;
    }

    public void setAddress(String address)
    {

        // File numbers come from the text between the letter and the colon ("B3:0" gives 3), while
        // input and output use fixed numbers 1 and 0. A letter not listed leaves bytes 1 to 3 as
        // they were.
        this.address[0] = (byte) 0xAB;

        // address[1] = byte size, address[2] = file number, address[3] = file type
        switch(address.charAt(0))
        {
            case 'I' :
                this.address[1] = 0x02;
                this.address[2] = (byte) 0x01;
                this.address[3] = PNT_I;
                break;
            case 'O' :
                this.address[1] = 0x02;
                this.address[2] = (byte) 0x00;
                this.address[3] = PNT_O;
                break;
            case 'S' :
                this.address[1] = 0x02;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_S;
                break;
            case 'B' :
                this.address[1] = 0x02;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_B;
                break;
            case 'T' :
                this.address[1] = 0x06;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_T;
                break;
            case 'C' :
                this.address[1] = 0x06;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_C;
                break;
            case 'R' :
                this.address[1] = 0x06;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_R;
                break;
            case 'N' :
                this.address[1] = 0x02;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_N;
                break;
            case 'F' :
                this.address[1] = 0x04;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_F;

//              To support single 32 bit value operation for Float data type
                setDataLength(51);
                // Both lengths grow by 2, matching the 6-byte buffer setValue builds for a float
                // in place of 4 bytes; the other letters don't touch the lengths.
                setDataItemDataLength(31);
                break;
        }
        BAbCipUtil.validatePoint(address,this.address);
    }

    public void setValue(BStatusValue value) {

        // address[1] is 4 only after setAddress took the 'F' branch. In every other case,
        // including before any setAddress call, the buffer holds two leading bytes and one 16-bit
        // word.
        if( this.address[1] == 0x04) {
            byteValues = new byte[6];
        } else {
            byteValues = new byte[4];
        }

        byteValues[0] = (byte) 0xFF;
        byteValues[1] = (byte) 0xFF;

        if(value instanceof BStatusNumeric) {

            if( this.address[1] == 0x04){

//              float  to get the IEEE 32 bit data
                int i = Float.floatToIntBits((float) ((BStatusNumeric) value).getValue());
                // Float bytes low byte first, as the read reply holds them: 0x3DCCCCCD (0.1) is
                // sent as CD CC CC 3D.
                byteValues[2] = (byte) (i & 0x0000FF);
                byteValues[3] = (byte)((i & 0x00FF00) >> 8);
                byteValues[4] = (byte) ((i & 0xFF0000) >> 16);
                byteValues[5] = (byte) ((i & 0xFF000000) >> 24);
            } else {

                // The value is truncated toward zero and then cut to 16 bits, low byte first:
                // 300.7 becomes 300 and is sent as 2C 01, and -1 is sent as FF FF.
                int i = (int) ((BStatusNumeric) value).getValue();
                byteValues[2] = (byte) (i & 0x00FF);
                byteValues[3] = (byte)((i & 0xFF00) >> 8);
            }
        } else if(value instanceof BStatusEnum) {

            // Enums send their ordinal the same way; any other status type leaves bytes 2 and 3
            // zero.
            int i = ((BStatusEnum) value).getValue().getOrdinal();
            byteValues[2] = (byte) (i & 0x00FF);
            byteValues[3] = (byte)((i & 0xFF00) >> 8);
        }
    }

    /**
     * Read-modify-write of one bit: lastBitValue must be the word as last read, so the other 15 bits
     * are written back unchanged.
     */
    public void setBitValue(BStatusValue value,int bit, int lastBitValue) {

        // value must be a BStatusBoolean or the cast below throws ClassCastException, and bit
        // should be 0 to 15 to land in the word sent. For example, lastBitValue 0x00F0 with bit 2
        // set true gives 0x00F4, sent as F4 00.
        byteValues = new byte[4];

        byteValues[0] = (byte) 0xFF;
        byteValues[1] = (byte) 0xFF;

        int mask = 0x01;
        mask = mask << bit;

        boolean bitValue = ((BStatusBoolean)value).getValue();

        if(bitValue){
            lastBitValue = lastBitValue | mask;
        } else {
            lastBitValue = lastBitValue & ~mask;
        }

        byteValues[2] = (byte) (lastBitValue & 0xFF);
        byteValues[3] = (byte) ((lastBitValue >> 8) & 0xFF);
    }

    protected void writeData(AbOutputStream out) throws IOException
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

        // Unlike the read request, only the low byte of sequenceCount is sent here, after a fixed
        // 0x01.
        out.write(0x01);
        out.write(sequenceCount & 0xFF);

        out.write(address);
        // byteValues is 4 or 6 bytes depending on the last value setter, so the bytes written must
        // agree with the lengths setAddress left.
        out.write(byteValues);

    }

    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;

        CipMicroSLCWriteResponse respMessage = new CipMicroSLCWriteResponse();

        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());

        respMsg = null;
        return (respMessage);
    }

    /**
     * setAddress never sets bytes 4 and 5, so they go out as zeros.
     */
    private byte[]  address  = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private byte[]  byteValues  = null;
}
