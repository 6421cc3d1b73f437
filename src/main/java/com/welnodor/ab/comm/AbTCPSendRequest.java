/*
 * Carries one message from the dispatcher worker through the device's comm and lets the sending
 * thread wait for the result. The constructor copies the response flag onto the message. run calls
 * execute, which transmits with or without a response, then sets complete and notifies under the
 * request's own lock; it does this after an exception too, leaving the response null. getResponse
 * waits on that same lock until complete is set, so it works whether it is called before or after
 * execute finishes.
 */
package com.welnodor.ab.comm;

import com.welnodor.ab.BAbTcpDevice;
import com.tridium.basicdriver.message.Message;

import java.util.logging.Level;

public class AbTCPSendRequest implements Runnable
{

/*
    +------------------------------------------------------------------+
    |                               Fields                             |
    +------------------------------------------------------------------+
*/  
    protected Message msg; //messages to send
	protected boolean responseExpected; //if waiting response 
	protected Message response; // received response
	protected boolean complete; //end transaction
	protected BAbTcpDevice device;
	
public AbTCPSendRequest( BAbTcpDevice device, Message message, boolean responseExpected )
{
	this.device = device;
	this.msg = message;
	msg.setResponseExpected(responseExpected);
	this.responseExpected = responseExpected; 
}//AbTCPSendRequest()

@Override
public void run()
{
	execute();	
}//run()

synchronized void execute()
{
	// Cleared first, so a failed transmit reports null and not an earlier response.
	response = null;
	try
	  {
		if ( msg == null )
		  {
			device.getAbNetwork().getLogger().log(Level.SEVERE,"AbTcpSendRequest received null message to send");	
			return;  
		  }
        if ( ! responseExpected )
		  {
		    device.getComm().transmitNoResponse(msg);
		  }
		else
		  {
		    response = device.getComm().transmit( msg );
  	      }
	  }
	  catch( Exception e )
		{
	      device.getAbNetwork().getLogger().log(Level.SEVERE,"AbTcpSendRequest caught exception in execute(): ",e);
		  // Completion is signalled on failure too, so a waiting getResponse returns null instead
		  // of waiting on.
		  complete = true;
		  notify();	
		  return;  	
		}
	  complete = true;
	  notify();	
}//execute()

  public synchronized Message getResponse( int waitTime )
  {
    while ( !complete )
      {
        try
          {
            // wait(0) has no timeout; complete is checked again after every wakeup.
            wait(waitTime);
          }
          catch( Exception e )
            {
              device.getAbNetwork().getLogger().log(Level.SEVERE,"AbTcpSendRequest caught exception in getResponse(): ",e);
            }
    }
    return response;
  }//getResponse()
  
  
}//class AbTCPSendRequest
