/*
 * Serializes a request as a fixed header followed by an address item and a data item, and leaves
 * the payload to the subclass writeData. getBytes rebuilds the byte array on every call, and both
 * write and toDebugString go through it. Lengths are never measured here: subclasses must set
 * dataLength and dataItemDataLength to match what their writeData emits. Command 0x6F selects a
 * 0x00 address item with no data and a 0xB2 data item; any other command uses 0xA1 with four bytes
 * of address data and 0xB1.
 */
package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;

public abstract class CipMessage
    extends Message
    implements CipMessageConst
{
    public CipMessage()
    {
    }

    public CipMessage(int commandCode)
    {
        this.commandCode = commandCode;
    }

    /**
     * A failed write is thrown to the caller.
     */
    public void write(OutputStream out)
        throws IOException
    {
        out.write(getBytes());
    }

    public byte[] getBytes()
    {
        AbOutputStream out = new AbOutputStream();
        try
        {
            // Each 16-bit field is written low byte first.
            out.write(commandCode & 0xff);
            out.write((commandCode & 0xff00) >> 8);

            out.write(dataLength & 0xff);
            out.write((dataLength & 0xff00) >> 8);

            out.write(sessionHandle);
            // Each 4-byte field here repeats the low byte of its int four times; with the default
            // of 0, that gives four zero bytes.
            out.write(status);
            out.write(status);
            out.write(status);
            out.write(status);
            // Eight zero bytes fill this slot; the senderContext field is not written in the
            // header.
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);

            out.write(options);
            out.write(options);
            out.write(options);
            out.write(options);

            out.write(handle);
            out.write(handle);
            out.write(handle);
            out.write(handle);

            out.write(timeout & 0xff);
            out.write((timeout & 0xff00) >> 8);

            out.write(itemCount & 0xff);
            out.write((itemCount & 0xff00) >> 8);

            // connected address item unless the command is 0x6F, which uses a null address item
            addressItemType = (commandCode != 0x6F ? 0xA1 : 0x00);

            out.write(addressItemType & 0xff);
            out.write((addressItemType & 0xff00) >> 8);

            out.write(addressItemDataLength & 0xff);
            out.write((addressItemDataLength & 0xff00) >> 8);

            // These four bytes match the addressItemDataLength of 4 that the 0x70 subclasses set.
            if (commandCode != 0x6F)
            {
                out.write(addressItemData);
            }

            dataItemType = (commandCode != 0x6F) ? 0xB1 : 0xB2;
            out.write(dataItemType & 0xff);
            out.write((dataItemType & 0xff00) >> 8);

            out.write(dataItemDataLength & 0xff);
            out.write((dataItemDataLength & 0xff00) >> 8);

            // writeData runs last, so the subclass payload directly follows the data item header.
            writeData(out);
        }

        catch (Exception e)
        {
            // Any exception, including an IOException from writeData, is printed, and the bytes
            // written so far are still returned.
            e.printStackTrace();
        }

        return (out.toByteArray());
    }

    protected abstract void writeData(AbOutputStream out)
        throws IOException;

    /**
     * A hex dump of a freshly built message, preceded by a newline.
     */
    public String toDebugString()
    {
        StringBuffer sb = new StringBuffer();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        byte[] b = getBytes();
        ByteArrayUtil.hexDump(pw, b, 0, b.length);
        sb.append("\n").append(sw.toString());
        return (sb.toString());
    }

    protected int commandCode;
    protected int dataLength;
    protected byte[] sessionHandle;
    protected int status = 0;
    protected int senderContext = 0;
    protected int options = 0;
    protected int handle = 0;
    protected int timeout = 0;
    /**
     * Two items: the address item and the data item.
     */
    protected int itemCount = 2;
    protected int addressItemType;
    protected int addressItemDataLength = 0;
    /**
     * The default connection data, sent only for commands other than 0x6F.
     */
    protected byte[] addressItemData = { 0x00, 0x00, 0x00, 0x00 };
    protected int dataItemType;
    protected int dataItemDataLength;
}
