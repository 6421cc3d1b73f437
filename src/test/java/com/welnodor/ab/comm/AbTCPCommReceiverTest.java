/*
 * Checks that the receiver rebuilds whole encapsulation messages from a TCP stream however the
 * bytes arrive. A Comm subclass collects each delivered AbReceivedMessage, and the receiver is
 * wired by hand to one end of a loopback socket pair. Its receive loop runs on its own thread
 * while the test writes to the other end. One message is sent split inside its header and the next
 * is joined to its tail, and both must come out byte for byte and in order.
 */
package com.welnodor.ab.comm;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.ab.messages.AbReceivedMessage;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.ReceivedMessage;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class AbTCPCommReceiverTest
{
    /** A message: the 24-byte header with its length field, then n data bytes. */
    static byte[] message(int n)
    {
        // The length goes little-endian into bytes 2 and 3: for n = 300, b[2] is 0x2C and b[3] is
        // 0x01. The data bytes are their index cut to a byte, so they wrap after 255.
        byte[] b = new byte[24 + n];
        b[0] = 0x6F;
        b[2] = (byte)n;
        b[3] = (byte)(n >> 8);
        for (int i = 24; i < b.length; i++) b[i] = (byte)i;
        return b;
    }

    @Test
    void splitLongAndJoinedRepliesArriveWhole() throws Exception
    {
        List<byte[]> got = new CopyOnWriteArrayList<>();
        AbTCPCommReceiver receiver = new AbTCPCommReceiver();
        // Only the receive override matters here: it records each message's bytes in the order the
        // receiver hands them over.
        new Comm(null, receiver, new AbTCPTransmitter()) {
            public void receive(ReceivedMessage m) { got.add(((AbReceivedMessage)m).getBytes()); } };
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket server = new ServerSocket(0, 1, local);
             Socket client = new Socket(local, server.getLocalPort());
             Socket peer = server.accept())
        {
            // In this order the streams are made from the socket already set, and the loop finds
            // an open, live socket when it starts.
            receiver.commSocket = client;
            receiver.setNextReadTimeout();
            receiver.createIOStream();
            receiver.state = AbTCPCommReceiver.SOCKET_OPEN;
            receiver.setAlive(true);
            // Any exception from the loop is dropped; the assertions on got decide the test.
            Thread thread = new Thread(() -> { try { receiver.receive(); } catch (Exception e) {} });
            thread.start();
            byte[] a = message(300), b = message(4);
            OutputStream out = peer.getOutputStream();
            // The first 10 bytes stop inside the 24-byte header. After a pause, the rest of it and
            // the whole short message go out in one flush, so they can arrive joined.
            out.write(a, 0, 10);
            out.flush();
            Thread.sleep(100);
            out.write(a, 10, a.length - 10);
            out.write(b);
            out.flush();
            // Waits for both messages, up to 100 checks of 20 ms each, before stopping the loop.
            for (int i = 0; i < 100 && got.size() < 2; i++) Thread.sleep(20);
            receiver.setAlive(false);
            thread.join(1000);
            assertEquals(2, got.size());
            assertArrayEquals(a, got.get(0));
            assertArrayEquals(b, got.get(1));
        }
    }
}
