/*
 * Writes messages and raw bytes for a per-device connection, which needs an IqTCPDeviceComm on a
 * BIqTcpNetwork. Whole messages go through the receiver's writeOutputStream, which owns the socket
 * stream; raw bytes go straight to the transmitter's own stream.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqTcpNetwork;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;

import java.io.OutputStream;
import java.util.logging.Level;

public class IqTCPDeviceTransmitter extends CommTransmitter {

    /**
     * Constructor
     */
    public IqTCPDeviceTransmitter() {
    }
    
    /**
     * @see com.tridium.basicdriver.comm.CommTransmitter#writeMessage(Message)
     */
    public void writeMessage(Message message) {
        IqTCPDeviceComm comm = (IqTCPDeviceComm)getComm();
        IqTCPCommReceiver rcvDriver = (IqTCPCommReceiver)comm.getCommReceiver();
        BIqTcpNetwork net = (BIqTcpNetwork)comm.getNetwork();
        try {            
            if (net.getLogger().isLoggable(Level.FINE))
                net.getLogger().fine("**** Sending Message [destination " + comm.getTCPDevice().getIpAddress().getIp() + ':'
                        + comm.getTCPDevice().getIpAddress().getPort() + "]: " + message.toDebugString());
            // Write failures are handled inside writeOutputStream by marking the socket for
            // reconnect, so handleFailedTransmit below only sees errors raised before the write.
            rcvDriver.writeOutputStream(message);
        }
        catch (Exception e)
        {            
            getComm().handleFailedTransmit(message, e);
        }
    }
    
    /**
     * @see com.tridium.basicdriver.comm.CommTransmitter#writeBytes(byte[])
     */
    @Override
    public void writeBytes(byte[] bytes) throws Exception {
      IqUtil.trimOddTransmit(bytes);
      OutputStream out = getOutputStream();
      // Locking the stream keeps these bytes from interleaving with other writers that lock the
      // same stream; the receive state is primed with the outgoing bytes before they are written.
      synchronized(out) {
          getComm().getCommReceiver().initReceiveState(bytes);
        writeBytesStart(out);
        if (bytes.length > 0) out.write(bytes);
        writeBytesEnd(out);
      }
    }
    
}
