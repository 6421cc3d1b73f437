package com.welnodor.ab.comm;

import com.welnodor.ab.BAbNetwork;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BasicException;

import javax.baja.sys.BRelTime;

/**
 * Comm for a gateway network socket; the receiver thread owns the socket and the transmitter
 * writes through the receiver's output stream.
 */
public class AbTCPComm extends Comm 
{
  /*
    +------------------------------------------------------------------------+
    |								Fields										 |
    +------------------------------------------------------------------------+
  */
  protected Thread thread;

  //Constructors
  public AbTCPComm( BAbNetwork abNet )
  { 
    super( abNet, new AbTCPCommReceiver(abNet), new AbTCPTransmitter() );
  }//AbTCPComm()
  
  public AbTCPComm( BAbNetwork abNet, CommReceiver rDriver, CommTransmitter tDriver )
  {
     super( abNet, rDriver, tDriver ); 
  }//AbTCPComm()
  
	
 /*
    +-------------------------------------------------------------------------+
    |                                Methods                                  |
    +-------------------------------------------------------------------------+
  */
  
 /*-----------------------------------------------------
   * Begin execution of any background threads.
   * The Comm will not be performing message transmissions
   * prior to being started.
   * @return always true.
   */
  protected boolean started()  throws Exception
  {
    ((AbTCPCommReceiver)getCommReceiver()).setAlive(true);
	
    // A Thread can run only once, and stopped() clears the field, so each start creates a new
    // thread unless one is already held.
    if (thread == null)
      thread = new Thread(getCommReceiver(), "AbTCPComm:" + getNetwork().getName());
    thread.start();
    // The priority is set after start(), so the thread may briefly run at its inherited priority.
    thread.setPriority(Thread.NORM_PRIORITY);

    // The socket is opened asynchronously by the receiver thread
    ((AbTCPCommReceiver)getCommReceiver()).startSocket();
    return true;
  }  
	
 /*
   * End execution of any background threads.
   */
  protected void stopped() throws Exception
  {
  	
   ((AbTCPCommReceiver)getCommReceiver()).setAlive(false);
   // The alive flag is cleared first so the receiver loop moves to idle and exits when it wakes
   // from interrupt or timeout.
   Thread receiver = thread;
   if (thread != null)
     thread.interrupt();
   thread = null;
   ((AbTCPCommReceiver)getCommReceiver()).stopSocket();
   // Waits for the receiver thread to end, so that a restart does not leave two state machines on
   // one socket.
   if (receiver != null && receiver != Thread.currentThread())
     receiver.join(2000);
  }//stopped() 

  /*-------------------------------------------------
    * @see com.tridium.basicdriver.comm.Comm#transmit(com.tridium.basicdriver.message.Message)
   */
  @Override
  public Message transmit(Message msg, BRelTime responseTimeout, int retries) throws BasicException
  {
    return super.transmit(msg, responseTimeout, retries);
  }//transmit() 

}//class AbTCPComm
