/*
 * Gateway counterpart of the device transmitter: each message is passed to the receiver's
 * writeOutputStream, and at FINE level the gateway network's address and port are logged first.
 * The cast of the comm's network to BAbGateway comes before the try, so a non-gateway network
 * throws ClassCastException before anything is written.
 */
package com.welnodor.ab.comm;

import com.welnodor.ab.BAbGateway;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;

import java.util.logging.Level;

public class AbTCPTransmitter extends CommTransmitter
{
/**
	 * @see com.tridium.basicdriver.comm.CommTransmitter#writeMessage(com.tridium.basicdriver.message.Message)
	 */
 public void writeMessage(Message message)
  {
	AbTCPCommReceiver rcvDriver = (AbTCPCommReceiver)getComm().getCommReceiver();
	AbTCPComm comm = (AbTCPComm)getComm();
	BAbGateway net = (BAbGateway)comm.getNetwork();
	try
	  {
      if( net.getLogger().isLoggable(Level.FINE) )
        net.getLogger().fine("**** Sending Message -> "+net.getIpAddress()+':'+net.getIpPort()+" : " + message.toDebugString());
	  rcvDriver.writeOutputStream( message ); 
	 }
	  catch(Exception e)
	    {
          e.printStackTrace();
	    }
  }//writeMessage()

}// class AbTCPTransmitter
