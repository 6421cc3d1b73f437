package com.welnodor.ab.messages;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CipLogixMessageTest
{
    static byte[] hex(String s)
    {
        String[] p = s.trim().split("\\s+");
        byte[] b = new byte[p.length];
        for (int i = 0; i < p.length; i++) b[i] = (byte)Integer.parseInt(p[i], 16);
        return b;
    }

    @Test
    void readRequestEncodesDottedTag()
    {
        CipLogixReadRequest req = new CipLogixReadRequest(1, 0);
        req.setSessionHandle("11223344");
        req.setAddress("SCADA_Values.Gen_Kw");
        byte[] expected = hex("6F 00 38 00 11 22 33 44 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
            + " 00 00 00 00 05 00 02 00 00 00 00 00 B2 00 28 00 52 02 20 06 24 01 05 99 1A 00 4C 0B"
            + " 91 0C 53 43 41 44 41 5F 56 61 6C 75 65 73 91 06 47 65 6E 5F 4B 77 01 00 01 00 01 00");
        assertArrayEquals(expected, req.getBytes());
    }

    @Test
    void readResponseDecodesReal()
    {
        byte[] reply = hex("6F 00 1A 00 11 22 33 44 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
            + " 00 00 00 00 05 00 02 00 00 00 00 00 B2 00 0A 00 CC 00 00 00 CA 00 00 00 C0 3F");
        CipLogixReadResponse res = (CipLogixReadResponse)new CipLogixReadRequest(1, 0).toResponse(new AbReceivedMessage(reply, reply.length));
        assertFalse(res.isError());
        assertEquals(1.5f, res.getFloatValue());
    }
}
