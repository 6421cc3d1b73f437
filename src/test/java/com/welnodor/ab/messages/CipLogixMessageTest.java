/*
 * Checks the Logix CIP messages byte for byte. A read request built from a session handle and a
 * tag address must serialize to a fixed frame, and its tag path must equal what
 * AbUtil.splitTagName gives. Each of five write response types must flag a 40-byte reply as an
 * error, and a read reply turned into a response through the request must decode to a float.
 */
package com.welnodor.ab.messages;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.ab.util.AbUtil;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CipLogixMessageTest
{
    /**
     * Parses whitespace-separated hex pairs into bytes; the cast wraps values above 7F, so "C0"
     * becomes -64, and an empty or non-hex token throws NumberFormatException.
     */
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
        // The handle is given as hex text and shows up as the bytes 11 22 33 44 at offsets 4 to 7
        // of the expected frame.
        req.setSessionHandle("11223344");
        req.setAddress("SCADA_Values.Gen_Kw");
        byte[] expected = hex("6F 00 38 00 11 22 33 44 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
            + " 00 00 00 00 05 00 02 00 00 00 00 00 B2 00 28 00 52 02 20 06 24 01 05 99 1A 00 4C 0B"
            + " 91 0C 53 43 41 44 41 5F 56 61 6C 75 65 73 91 06 47 65 6E 5F 4B 77 01 00 01 00 01 00");
        assertArrayEquals(expected, req.getBytes());
    }

    @Test
    void readRequestEncodesArrayIndexesAndPathSize()
    {
        String[][] cases = {
            { "Tag[12]", "91 03 54 61 67 00 28 0C" },
            { "Tag[123]", "91 03 54 61 67 00 28 7B" },
            { "Tag[300]", "91 03 54 61 67 00 29 00 2C 01" },
            { "Tag[5].Val", "91 03 54 61 67 00 28 05 91 03 56 61 6C 00" },
            { "A.B.C.D", "91 01 41 00 91 01 42 00 91 01 43 00 91 01 44 00" } };
        for (String[] c : cases)
        {
            CipLogixReadRequest req = new CipLogixReadRequest(1, 0);
            req.setSessionHandle("11223344");
            req.setAddress(c[0]);
            byte[] b = req.getBytes(), path = hex(c[1]);
            // Byte 51 holds the path size in 16-bit words, so each expected path has an even byte
            // count; "Tag[300]" has 10 bytes, which is 5 words.
            assertEquals(path.length / 2, b[51], c[0] + " path size in words");
            // The path starts at byte 52 and stops six bytes before the end, so the trailing six
            // bytes after the path are left out of the comparison.
            assertArrayEquals(path, Arrays.copyOfRange(b, 52, b.length - 6), c[0]);
            assertArrayEquals(path, AbUtil.splitTagName(c[0]), c[0]);
        }
    }

    @Test
    void shortWriteRepliesAreErrors()
    {
        // The same 40 zero bytes go to every response type, with their full length as the reply
        // length.
        byte[] reply = new byte[40];
        for (AbReadResponse res : new AbReadResponse[] { new CipSLCWriteResponse(), new CipPLCWriteResponse(),
            new CipLogixWriteResponse(), new CipMicroSLCWriteResponse(), new CipMicroPLCWriteResponse() })
        {
            res.readResponse(reply, reply.length);
            assertTrue(res.isError(), res.getClass().getSimpleName());
        }
    }

    @Test
    void readResponseDecodesReal()
    {
        byte[] reply = hex("6F 00 1A 00 11 22 33 44 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
            + " 00 00 00 00 05 00 02 00 00 00 00 00 B2 00 0A 00 CC 00 00 00 CA 00 00 00 C0 3F");
        // The cast requires toResponse on a Logix read request to return a CipLogixReadResponse;
        // the float is compared exactly.
        CipLogixReadResponse res = (CipLogixReadResponse)new CipLogixReadRequest(1, 0).toResponse(new AbReceivedMessage(reply, reply.length));
        assertFalse(res.isError());
        assertEquals(1.5f, res.getFloatValue());
    }
}
