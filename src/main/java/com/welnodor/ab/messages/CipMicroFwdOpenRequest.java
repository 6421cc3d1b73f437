/*
 * Builds a fixed unconnected 0x6F request with service code 0x54. The fixed data length (62) and
 * data item length (46) only hold while the byte count of writeData stays the same. The only
 * variable bytes are the two tick values and the low 16 bits of senderContext. The reply is parsed
 * as a CipFwdOpenResponse.
 */
package com.welnodor.ab.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public class CipMicroFwdOpenRequest
    extends AbReadRequest
{
    /**
     * Replaces the field defaults of 5 and 153 with 0x05 and 0xF7.
     */
    public CipMicroFwdOpenRequest()
    {
        super(0x6F);

        setDataLength(62);
        setTimeout(20);
        setDataItemDataLength(46);

        serviceCode = 0x54;
        priorTimeTick = 0x05;
        timeoutTicks = 0xF7;
    }

    protected void writeData(AbOutputStream out)
        throws IOException
    {
        super.writeData(out);

        // class 0x06, instance 0x01
        out.write(0x20);
        out.write(0x06);
        out.write(0x24);
        out.write(0x01);
        out.write(priorTimeTick); // Priority & Time_tick
        out.write(timeoutTicks); // Time-out_ticks

        // The low 16 bits of senderContext, little-endian and padded to four bytes. The same value
        // is written again further down, so both copies always match.
        out.write(senderContext & 0xff);
        out.write((senderContext & 0xff00) >> 8);
        out.write(0x00);
        out.write(0x00);

        out.write(0x4D);
        out.write(0x4C);
        out.write(0x53);
        out.write(0x2D);

        out.write(senderContext & 0xff);
        out.write((senderContext & 0xff00) >> 8);
        out.write(0x00);
        out.write(0x00);

        out.write(0x4D);
        out.write(0x4C);
        out.write(0x53);
        out.write(0x2D);

        out.write(0x02);
        out.write(0x00);
        out.write(0x00);
        out.write(0x00);

        out.write(0x80);
        out.write(0x84);
        out.write(0x1E);
        out.write(0x00);

        out.write(0x02);
        out.write(0x43);

        out.write(0x80);
        out.write(0x84);
        out.write(0x1E);
        out.write(0x00);

        out.write(0x02);
        out.write(0x43);

        out.write(0xA3);
        out.write(0x02);
        out.write(0x20);
        out.write(0x02);
        out.write(0x24);
        out.write(0x01);
    }

    /**
     * Casts the reply to AbReceivedMessage and parses its bytes and length.
     */
    public Message toResponse(ReceivedMessage resp)
    {
        AbReceivedMessage respMsg = (AbReceivedMessage)resp;
        CipFwdOpenResponse respMessage = new CipFwdOpenResponse();
        respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
        respMsg = null;

        return(respMessage);
    }

    protected int priorTimeTick = 5;
    protected int timeoutTicks = 153;
}
