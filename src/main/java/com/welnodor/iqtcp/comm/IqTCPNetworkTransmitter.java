/*
 * Sends driver messages to the gateway's IP endpoint. writeMessage logs the destination at FINE
 * level and passes the message to the comm receiver's writeOutputStream, and writeBytes puts raw
 * bytes on the shared output stream. Any exception while sending a message goes to the comm's
 * failed-transmit handling instead of reaching the caller.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;

import java.io.OutputStream;
import java.util.logging.Level;

public class IqTCPNetworkTransmitter extends CommTransmitter {
	
	public IqTCPNetworkTransmitter() {
	}


   /**
    * Write a message out the OutputStream.
    * 
    * @param m The message to write.
    */
   public void writeMessage(Message m){	   
		IqTCPComm comm = (IqTCPComm)getComm();
		IqTCPCommReceiver rcvDriver = (IqTCPCommReceiver) comm.getCommReceiver();
		BIqTcpGateway network = (BIqTcpGateway) comm.getNetwork();
		
		try{
			if(network.getLogger().isLoggable(Level.FINE)){
				network.getLogger().fine("**** Sending Message [" +
						"destination "+network.getIpAddress().getIp()+':'+network.getIpAddress().getPort()+"]: " +
						m.toDebugString());
			}
			rcvDriver.writeOutputStream(m);
        } catch(Exception e) {
            // Trap any exception and invoke transmit
            // error handling in the comm class
            getComm().handleFailedTransmit(m, e);
        }
   }	
   
   @Override
   public void writeBytes(byte[] buffer)
		   throws Exception{
		  IqUtil.trimOddTransmit(buffer);

		  OutputStream out = getOutputStream();
		  // Locking the stream keeps one send's receive-state setup, start write, payload and end
		  // write together, so other writers on the same stream cannot interleave with them.
		  synchronized (out) 
		  {
				// The receive state is set up with the outgoing buffer before any byte is sent, so
				// a fast reply finds the receiver ready.
				getComm().getCommReceiver().initReceiveState(buffer);
				
				writeBytesStart(out);
				
				// An empty buffer still gets the start and end writes around it.
				if (buffer.length > 0) {
					out.write(buffer);
				}
				writeBytesEnd(out);
		  }			
	 
	}
   
}
