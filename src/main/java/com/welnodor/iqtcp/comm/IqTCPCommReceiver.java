/*
 * Runs on the comm thread as a small state machine over one TCP socket: a pending socket is
 * connected or reconnected, an open socket is read byte by byte, an end of stream holds off
 * reconnecting for five seconds, and idle closes everything and ends the loop. Bytes are framed
 * from SX to EX, and each complete frame is handed to the comm's receive method on this thread.
 * Other threads steer it through startSocket, stopSocket and writeOutputStream, which share the
 * volatile state field; connectSocket picks the target and is overridden by subclasses.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqReceivedMessage;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.Clock;

public class IqTCPCommReceiver extends CommReceiver {

    // state constants
    final static int IDLE                                 = 0;
    final static int READ_DATA                            = 1;
    
    // socket states
    public final static int SOCKET_IDLE = 0;
    /**
     * SOCKET_PENDING asks the loop to connect, SOCKET_OPEN reads, and SOCKET_REJECT waits out
     * SOCKET_REJECT_WAIT_TIME after the peer closed the stream.
     */
    final static int SOCKET_PENDING = 1;
    final static int SOCKET_OPEN = 2;
    final static int SOCKET_REJECT = 3;
    // socket connection rejected wait time
    final static long SOCKET_REJECT_WAIT_TIME = 5000;


    public IqTCPCommReceiver(BIqNetwork basicNetwork) {
        network = basicNetwork;
    }
    
    protected void startSocket() {
        state = SOCKET_PENDING;
    }
    
    protected void stopSocket() {
        clearIOStream();
        closeSocket();
        state = SOCKET_IDLE;
    }
    
    /**
     * Keeps stepping until the state machine reports idle or alive is cleared; frames are
     * delivered from readData directly, so it always returns null.
     */
    protected ReceivedMessage receive() throws Exception {
        boolean done = false;
        while(!done && isAlive()) {
            done = machineState();
        }
        
        return null;
    }

    private boolean machineState() {
        switch (state) {
        case SOCKET_IDLE:
            clearIOStream();
            closeSocket();
            return true;
        case SOCKET_PENDING:
            try {
                clearIOStream();
                closeSocket();
                // When connectSocket returns false because no address was available, the state
                // stays pending and the next pass tries again.
                if (connectSocket())
                    state = SOCKET_OPEN;
            } catch (Exception e) {
                // A failed connect waits two seconds before the next attempt.
                try { Thread.sleep(2000); } catch (Exception e1) {}
            }
            break;
        case SOCKET_OPEN:
            try {
                readData();
            } catch(Exception e) {
                // The 100 ms read timeout just ends a quiet read; any other error drops to
                // pending, which closes and reopens the socket.
                if (!(e instanceof SocketTimeoutException))
                    state = SOCKET_PENDING;
            }
            break;
        case SOCKET_REJECT:
            // Example: a close seen at tick 10000 sets rejectTime to 15000, and with checks every
            // two seconds the reconnect starts on the first check after 15000.
            if (Clock.ticks() > rejectTime) {
                state = SOCKET_PENDING;
                break;
            }
            try { Thread.sleep(2000); } catch (Exception e1) {}
        }
        
        // Every state except idle returns false, which keeps receive looping.
        return false;
    }
    
    private void readData() throws IOException {
        int charIn = getInputStream().read();
        boolean newChar = charIn != -1;
        
        // End of stream means the peer closed the connection.
        if (charIn == -1) {
            rejectTime = Clock.ticks() + SOCKET_REJECT_WAIT_TIME;
            state = SOCKET_REJECT;
            return;
        }
        
        charIn = charIn & 255;
        if (newChar) {
            charIn = IqUtil.trimOddResponse(charIn);
            switch (rcvState) {
            case IDLE:
                // Bytes outside a frame are discarded; a frame begins with SX, and both SX and EX
                // are kept in the buffer.
                if (charIn == IqMessageConst.SX) { // STX
                    rcvBuffer.reset();
                    rcvBuffer.write((byte)charIn);
                    rcvState = READ_DATA;
                } else {
                    rcvBuffer.reset();                
                }
                break;
            case READ_DATA:
                // An SX inside a frame is stored as data and does not restart the frame.
                rcvBuffer.write((byte)charIn);
                if (charIn == IqMessageConst.EX) { // ETX
                    rcvState = IDLE; // set stx wait state
                    // One IqReceivedMessage is created and then refilled for every later frame, so
                    // receive gets the same object each time.
                    if (msg == null) {
                        msg = new IqReceivedMessage(rcvBuffer.getBytes(),
                                                            rcvBuffer.getLength());
                    } else {
                        msg.setBytes(rcvBuffer.getBytes());
                        msg.setLength(rcvBuffer.getLength());
                    }
                    getComm().receive(msg);
                }
                break;
        }
        }
                                
    }
    
    protected boolean connectSocket() throws IOException {
        // Casts to BIqTcpGateway, so this version serves only the gateway comm; the device
        // receiver overrides it.
        BIqTcpGateway network = (BIqTcpGateway)getComm().getNetwork();
        InetAddress address = network.getIpAddress().getInetAddress();
        if (address != null) {
            commSocket = new Socket(address, network.getIpAddress().getPort());
            if (commSocket != null) {
                setNextReadTimeout();
                createIOStream();
                // Receiving starts over in the SX wait state, dropping any partial frame from the
                // previous connection.
                rcvState = IDLE;
                network.getLogger().fine("Create TCP socket connection -> " + network.getIpAddress().toString());
            } else {
                System.out.println("address failed");
            }            
        }
        
        return commSocket != null;
    }
    
    protected void closeSocket() {
        if (commSocket != null) {
            network.getLogger().fine("Close TCP socket");
            try { commSocket.close(); }
            catch(Exception e) {e.printStackTrace();}
        }

        commSocket = null;
    }
    
    protected void clearIOStream() {
        setInputStream(null);
        // The transmitter's stream is cleared along with this class's own, so no write reaches the
        // old socket's stream.
        getComm().getCommTransmitter().setOutputStream(null);
        out = null;
    }

    protected void createIOStream() throws IOException {
        setInputStream(commSocket.getInputStream());
        out = commSocket.getOutputStream();
        getComm().getCommTransmitter().setOutputStream(out);
    }
        
    protected void setNextReadTimeout() {
        try { commSocket.setSoTimeout(100); // timeout of 100ms
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
    
    public void writeOutputStream(Message message) throws Exception {
        try {
            out.write(((IqMessage)message).getWrites());
            out.flush();
        } catch (Exception e) {
            // A failed write marks the socket pending so the receiver thread reconnects; the error
            // is not passed on to the caller.
            state = SOCKET_PENDING;
        }
    }
    
    public int getSocketState() { return state; }

    /**
     * Volatile because the receiver thread and the threads that start, stop or send all write it.
     */
    private volatile int state = SOCKET_IDLE;

    // variables
    protected Socket commSocket = null;
    private OutputStream out = null;
    private long rejectTime = 0;
    protected IqReceivedMessage msg = null;
    protected int rcvState = IDLE;
    protected ByteBuffer rcvBuffer = new ByteBuffer();
    private BIqNetwork network;
    
}
