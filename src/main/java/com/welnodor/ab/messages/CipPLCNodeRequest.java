/*
 * Builds a request for the device name of the PLC at a given node: a fixed byte block carrying the
 * formatted node number, whose reply CipPLCNodeResponse reads.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

/**
 *
 * Requests the device name of the PLC at the given node.
 */
public class CipPLCNodeRequest extends AbReadRequest
{
    private int node;
    public CipPLCNodeRequest(int node)
    {
        super(0x70);

        this.node = AbUtil.getNodeFormat(node);

        setDataLength(45);
        setTimeout(1);
        setAddressItemDataLength(4);
        setDataItemDataLength(25);
    }

    /**
     * Skips super.writeData and writes the whole data part itself: 25 bytes, the same count given
     * to setDataItemDataLength.
     */
    protected void writeData(AbOutputStream out)
            throws IOException
    {

        out.write(0x01);
        out.write(0x00);
        out.write(0x00);
        out.write(0x00);

        // The node number goes out low byte first, as formatted by AbUtil.getNodeFormat, so 0x0102
        // is sent as 02 01.
        out.write(node & 0x00FF);
        out.write((node & 0xFF00)>>8);
        out.write(0x00);
        out.write(0x00);

        out.write(0x00);
        out.write(0x00);
        out.write(0x0F);
        out.write(0x00);

        out.write(0x05);
        out.write(0x00);
        out.write(0x68);
        out.write(0x00);

        out.write(0x00);
        out.write(0x08);
        out.write(0x00);
        out.write(0x07);

        out.write(0x01);
        out.write(0x00);
        out.write(0x00);
        out.write(0x08);

        out.write(0x00);

    }

    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;

        CipPLCNodeResponse respMessage = new CipPLCNodeResponse();

        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());

        respMsg = null;
        return respMessage;
    }
}
