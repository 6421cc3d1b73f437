/*
 * Sits between the IQ network and its socket reader and writer. started and stopped run the
 * receiver on its own thread and open or close its socket; transmit prepares reassembly for
 * requests answered in several frames, and receive sorts each incoming frame. Who-is frames are
 * answered directly, alarm frames are dropped, unsolicited frames go to listeners, and the rest
 * are matched to pending transactions by their message-counter tag. Multi-frame replies are
 * collected per counter in multiResp and completed as one IqReceivedMessage when the final frame
 * arrives.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.messages.IqInputStream;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqOutputStream;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.welnodor.iqtcp.messages.IqReceivedMessage;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommTransaction;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BasicException;

import java.util.logging.Level;

import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;

public class IqTCPComm extends Comm {

    /**
     * Constructor
     * @param basicNetwork
     */
    public IqTCPComm(BIqNetwork basicNetwork) {
        // Gateway setup: the plain receiver connects to the gateway's address, and the network
        // transmitter writes to it.
        super(basicNetwork, new IqTCPCommReceiver(basicNetwork), new IqTCPNetworkTransmitter());
    }

    /**
     * Constructor
     * @param basicNetwork
     * @param transmitter
     */
    public IqTCPComm(BIqNetwork basicNetwork, IqTCPDeviceTransmitter transmitter) {
        // Device setup: the device receiver connects to the device's own address, paired with the
        // device transmitter supplied by IqTCPDeviceComm.
        super(basicNetwork, new IqTCPDeviceCommReceiver(basicNetwork), transmitter);
    }
    
    
    /**
     * @see com.tridium.basicdriver.comm.Comm#started()
     */
    protected boolean started() throws Exception {
        // Alive must be set before the thread starts, because the receiver's loop exits as soon as
        // it reads false.
        getCommReceiver().setAlive(true);
        commThread = new Thread(getCommReceiver(), "IqTCPComm:" + getNetwork());
        commThread.start();
        commThread.setPriority(Thread.NORM_PRIORITY);
        ((IqTCPCommReceiver)getCommReceiver()).startSocket();
        // startSocket above only marks the socket pending; the receiver thread does the actual
        // connect on its next pass, so started returns before any connection exists.
        return true;
    }
    
    
    /**
     * @see com.tridium.basicdriver.comm.Comm#stopped()
     */
    protected void stopped() throws Exception {
        // Clearing alive and interrupting the thread let the receiver leave its loop, including a
        // two-second retry sleep; stopSocket then closes the streams and socket and sets
        // SOCKET_IDLE, which BIqTcpGateway waits for.
        getCommReceiver().setAlive(false);
        if (commThread != null) commThread.interrupt();
        ((IqTCPCommReceiver)getCommReceiver()).stopSocket();
    }

    
    /**
     * @see com.tridium.basicdriver.comm.Comm#transmit(Message, BRelTime, int)
     */
    @Override
    public Message transmit(Message msg, BRelTime responseTimeout, int retryCount) throws BasicException{
        if (((IqMessage)msg).hasMultipleResponse()) {
            // Each transmit of a multi-frame request replaces the slot for its counter with an
            // empty buffer, so leftovers from an earlier reply with the same counter are dropped;
            // BIqTcpGateway's counters are 0 or 11 to 99, within the 101 slots.
            multiResp[((IqMessage)msg).getMessageCounter()] = new MultipleResponse();
        }
        
        return super.transmit(msg, responseTimeout, retryCount);
    }
    
    /**
     * @see com.tridium.basicdriver.comm.Comm#receive(ReceivedMessage)
     */
    @Override
    public void receive(ReceivedMessage msg) {
        if (msg == null) return;
        
        IqReceivedMessage rcvMsg = (IqReceivedMessage)msg;

        // we should reply to whois messages
        if (rcvMsg.whoIs()) {
            try {
               // A CNC who-is gets a fixed reply; any other who-is gets a supervisor reply built
               // from the frame's source, destination and LAN address.
               if (rcvMsg.isCnc())
                   getCommTransmitter().writeBytes(IqReadCncRequest.getResponseBytes());
               else
                   getCommTransmitter().writeBytes(
                           IqReadCncRequest.getResponseSupervisorBytes(rcvMsg.getSourceAddress(), 
                                                                               rcvMsg.getDestAddress(),
                                                                               rcvMsg.getLanAddr()));
            } catch (Exception e) { e.printStackTrace(); }
            return; 
        }
        
        // alarm messages are ignored
        if (rcvMsg.isAlarm()) {
            return;
        }        
        
        if (msg.getUnsolicited()) {
            routeToListeners(msg);
        } else {
            handleReceivedMessage(msg);
        }
    }
    
    
    /**
     * @see com.tridium.basicdriver.comm.Comm#handleReceivedMessage(ReceivedMessage)
     */
    @Override
    protected boolean handleReceivedMessage(ReceivedMessage msg) {
        Object tag = msg.getTag();
        // The received message's tag is matched to a pending transaction; with no match the frame
        // is dropped and false is returned.
        CommTransaction transaction = getCommTransactionManager().getCommTransactionMatch(tag);  // find match
        if (transaction == null) {
            return false;
        }

        getNetwork().incrementReceived();
        if (getNetwork().getLogger().isLoggable(Level.FINE)) {
            getNetwork().getLogger().fine("**** Received message: " + msg.toDebugString());
        }

        if (((IqMessage)transaction.getRequestMessage()).hasMultipleResponse()) {
            int msgCounter = ((BInteger)tag).getInt();
            if (multiResp[msgCounter] != null) {
                IqReceivedMessage rcvMsg = (IqReceivedMessage)msg;
                IqInputStream in = new IqInputStream(rcvMsg.getBytes(), 0, rcvMsg.getLength());                
                // Positions on the third byte from the end, which holds the result code: a 20-byte
                // frame skips 17 bytes and reads byte 17.
                in.skip(in.available() - 3);
                int resCode = in.read();
                    
                if (resCode == 1) { // more data 
                    // After the rewind, the first frame is stored with its 9-byte header but
                    // without its 3 trailing bytes, while later frames also lose the header, so
                    // the buffer holds one header followed by the data of every frame.
                    in.reset();
                    // first time
                    if (!multiResp[msgCounter].isMoreData()) {
                        ((IqMessage)transaction.getRequestMessage()).setLongDataResponse();
                        // set more data
                        multiResp[msgCounter].setMoreData(true);
                        // write all the response without last 3 bytes
                        multiResp[msgCounter].write(in, 0, in.available() - 3);
                    } else {
                        // skip 9 bytes from the begining
                        in.skip(IqMessageConst.START_RESPONSE_LENGTH);
                        // write all the response without the last three bytes
                        multiResp[msgCounter].write(in, 0, in.available() - 3);
                    }
                    
                    // return false so the command don't count it as a response
                    return false;
                } 
                    
                // If we encounter a negative response we will add the response to the buffer
                // so we can process the response code  
                if (resCode == 4 || multiResp[msgCounter].isMoreData()) {
                    // A negative response (code 4) or the final frame is appended so the final
                    // assembled message carries its data and result code.
                    in.reset();
                    // skip 9 bytes from the begining
                    in.skip(IqMessageConst.START_RESPONSE_LENGTH);
                    // write the rest of the message
                    multiResp[msgCounter].write(in, 0, in.available());
                }
                
                // for the last transmission
                if (multiResp[msgCounter].isMoreData()) {
                    // Clearing moreData here means the next reply with this counter is handled as
                    // a first frame again.
                    multiResp[msgCounter].setMoreData(false);
                    // the writing of the last transmisson was already done 
                    // so we create an IqReceivedMessage to continue the with the command
                    IqReceivedMessage resMessage = new IqReceivedMessage(multiResp[msgCounter].getBytes(), 
                                                                         multiResp[msgCounter].getSize()); 
                    // The used check and the completion happen under the transaction's lock, which
                    // the waiting sender relies on for notify to wake it.
                    synchronized (transaction) {
                        if (!transaction.isUsed()) {
                            if (getNetwork().getLogger().isLoggable(Level.FINE)) {
                                getNetwork().getLogger().fine("Unmatched response received - assuming unsolicited");
                            }
                            return false;
                        }
                        // The request turns the assembled bytes into its own response type before
                        // the sender is released.
                        transaction.setResponseMessage(transaction.getRequestMessage().toResponse(resMessage));
                        transaction.setComplete(true);
                        transaction.notify();        // wake up the waiting sender
                        return true;
                    }
                } else {
                    // A single-frame reply, including a code 4 reply with no earlier frames, goes
                    // to the base matching as received.
                    return super.handleReceivedMessage(rcvMsg);
                }
            }
        }
        
        // Reached when no multiple response is pending
        return super.handleReceivedMessage(msg);        
    }
    
    class MultipleResponse {
        
        /**
         * Copies len bytes starting at the stream's current position, one byte at a time.
         */
        public void write(IqInputStream in, int off, int len) {
            for(int i = 0; i < len; i++)
                out.write(in.read());
        }
        
        public void write(IqInputStream in) {
            int len = in.available();
            for(int i = 0; i < len; i++)
                out.write(in.read());
        }
        
        public byte[] getBytes() {
            return out.toByteArray();
        }
        
        public int getSize() {
            return out.size();
        }
        
        public void reset() {
            out.reset();
        }
        
        public boolean isMoreData() {
            return moreData;
        }
        
        public void setMoreData(boolean moreData) {
            this.moreData = moreData;
        }
        
        private boolean moreData = false;
        private IqOutputStream out = new IqOutputStream();
    }
    
    /**
     * Indexed by message counter; an entry stays after its reply completes and is replaced only by
     * the next multi-frame transmit with that counter.
     */
    private MultipleResponse[] multiResp = new MultipleResponse[101];
    private Thread commThread = null;
    
}
