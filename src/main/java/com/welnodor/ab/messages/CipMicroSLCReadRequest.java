/*
 * Builds the request that reads one value, or a run of values, from an address string such as
 * "N7:0". setAddress parses the leading letter and file number into a six-byte address field, and
 * setSenderContext stores the sequence number. writeData then emits the inherited header, a fixed
 * block, that number and the address. toResponse hands the reply bytes to CipMicroSLCReadResponse
 * for decoding. Both setters must run before the message is written, since both feed writeData.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.BAbCipUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

/**
 *
 * This Class performs read operation over the SLC : BIT, INTEGER, FLOAT
 */

public class CipMicroSLCReadRequest extends AbReadRequest implements CipSLCMessageConst {
    public CipMicroSLCReadRequest()
    {
        // These lengths are fixed: neither setAddress overload changes them, since every address
        // encodes into the same six bytes.
        super(0x70);
        setDataLength(45);
        setTimeout(1);
        setAddressItemDataLength(4);
        setDataItemDataLength(25);

        serviceCode = 0x4B;
        sizeOfReqPath = 2;
    }

    public void setSenderContext(int val)
    {
        super.setSenderContext(val);
        // Kept in sequenceCount as well so writeData can send it; only its low 16 bits are
        // written.
        sequenceCount = val;
    }

    public byte[] getAddress()
    {
        // Returns the field itself, not a copy, so a caller that changes it changes what writeData
        // sends.
        return address;
    }

    public void setAddress(String address)
    {
        // Input and output use fixed file numbers 1 and 0. Every other letter takes the file
        // number between the letter and the colon, so "N7:0" gives 7, and a value above 255 keeps
        // only its low 8 bits. An empty address already fails at charAt(0).
        this.address[0] = (byte) 0xA2;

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
                // An address without ':' makes indexOf return -1, and substring then throws.
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_S;
                break;
            case 'B' :
                this.address[1] = 0x02;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_B;
                break;
            case 'T' :
                // Timer, counter and control entries use 6 as the size byte, float uses 4, and the
                // other letters use 2.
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
                break;

        }
        // A letter not listed above leaves bytes 1 to 3 as the previous call set them (zero on
        // first use) when validatePoint receives them.
        BAbCipUtil.validatePoint(address,this.address);
    }


    /**
     * Same encoding as setAddress(String), but the size byte is the per-element size times count,
     * so "F8:0" with count 5 gives 4 * 5 = 20. The product must fit in one byte, because the cast
     * keeps only the low 8 bits: 6 * 43 = 258 is sent as 2.
     */
    public void setAddress(String address, int count)
    {
        this.address[0] = (byte) 0xA2;

        switch(address.charAt(0))
        {
            case 'I' :
                this.address[1] = (byte) (0x02 * count);
                this.address[2] = (byte) 0x01;
                this.address[3] = PNT_I;
                break;
            case 'O' :
                this.address[1] = (byte) (0x02 * count);;
                this.address[2] = (byte) 0x00;
                this.address[3] = PNT_O;
                break;
            case 'S' :
                this.address[1] = (byte) (0x02 * count);;
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_S;
                break;
            case 'B' :
                this.address[1] = (byte) (0x02 * count);
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_B;
                break;
            case 'T' :
                this.address[1] = (byte) (0x06 * count);
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_T;
                break;
            case 'C' :
                this.address[1] = (byte) (0x06 * count);
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_C;
                break;
            case 'R' :
                this.address[1] = (byte) (0x06 * count);
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_R;
                break;
            case 'N' :
                this.address[1] = (byte) (0x02 * count);
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_N;
                break;
            case 'F' :
                this.address[1] = (byte) (0x04 * count);
                this.address[2] = (byte) Integer.parseInt(address.substring(1, address.indexOf(":")));
                this.address[3] = PNT_F;
                break;

        }
        BAbCipUtil.validatePoint(address,this.address);
    }


    /**
     * Writes the inherited header first, then 13 fixed bytes, then the sequence number low byte
     * first (0x1234 goes out as 34 12), then the six address bytes.
     */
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

        out.write(sequenceCount & 0xFF);
        out.write((sequenceCount & 0xFF00)>>8);

        out.write(address);
    }

    /**
     * The cast means any ReceivedMessage that is not an AbReceivedMessage throws
     * ClassCastException; the returned response has already parsed the bytes and its error status.
     */
    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;

        CipMicroSLCReadResponse respMessage = new CipMicroSLCReadResponse();

        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());

        respMsg = null;
        return (respMessage);
    }

    /**
     * Shared by setAddress, getAddress and writeData. Bytes 4 and 5 are never set by either
     * overload, so they stay zero on the wire.
     */
    private byte[]  address  = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

}
