/*
 * Sends each outgoing message for a device comm by handing it to the comm's receiver, which owns
 * the socket output stream. At FINE level it first logs the device's address and port with the
 * message's debug text.
 */
package com.welnodor.ab.comm;

import com.welnodor.ab.BAbNetwork;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;

import java.util.logging.Level;

public class AbTCPDeviceTransmitter extends CommTransmitter
{

  public void writeMessage(Message message)
  {
	AbTCPCommReceiver rcvDriver = (AbTCPCommReceiver)getComm().getCommReceiver();
	AbTCPDeviceComm comm = (AbTCPDeviceComm)getComm();
	BAbNetwork net = (BAbNetwork)comm.getNetwork();
	try
	  {
        if( net.getLogger().isLoggable(Level.FINE) )
          net.getLogger().fine("**** Sending Message -> "+comm.getDevice().getIpAddress()+':'+comm.getDevice().getIpPort()+" : " + message.toDebugString());
	    rcvDriver.writeOutputStream( message ); 
	   }
	  catch(Exception e)
	    {
    	 e.printStackTrace();
	    }
  }//writeMessage()

}//AbTCPDeviceTransmitter
