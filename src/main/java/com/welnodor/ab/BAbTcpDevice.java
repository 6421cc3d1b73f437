/*
 * Represents one device reached over its own TCP connection. It stores the address, port and
 * session handle, and owns an AbTCPDeviceComm that it builds in started() and then starts or stops
 * as the enabled state, status or address change. sendAbMessage wraps each outgoing message in an
 * AbTCPSendRequest and posts it to the dispatcher worker; the caller blocks on the request until
 * the comm returns a response. doPing sends a UCM request through the same path and records the
 * session handle it returns, which the receiver clears whenever it reconnects. getMessageTag hands
 * out tags that cycle through 1 to 255.
 */
package com.welnodor.ab;

import com.welnodor.ab.comm.AbTCPCommReceiver;
import com.welnodor.ab.comm.AbTCPDeviceComm;
import com.welnodor.ab.comm.AbTCPSendRequest;
import com.welnodor.ab.messages.AbUcmRequest;
import com.welnodor.ab.messages.AbUcmResponse;
import com.welnodor.ab.point.BAbPointDeviceExt;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicPollScheduler;
import com.tridium.basicdriver.util.BBasicWorker;

import java.net.InetAddress;
import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * AB TCP device
 */
@NiagaraType
@NiagaraProperties({@NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal"),
        @NiagaraProperty(name = "dispatcher", type = "BBasicWorker", defaultValue = "new BBasicWorker()", flags = 4),
        @NiagaraProperty(name = "ipAddress", type = "String", defaultValue = "###.###.###.###"),
        @NiagaraProperty(name = "ipPort", type = "int", defaultValue = "44818"),
        @NiagaraProperty(name = "sessionHandle", type = "String", defaultValue = "", flags = 3),
        @NiagaraProperty(name = "pollScheduler", type = "BPollScheduler", defaultValue = "new BBasicPollScheduler()"),
        @NiagaraProperty(name = "points", type = "BAbPointDeviceExt", defaultValue = "new BAbPointDeviceExt()")})
public class BAbTcpDevice extends BAbDevice {
  /*
   +------------------------------------------------------------------------+
   |                            Properties                                  |
   +------------------------------------------------------------------------+
  */
 /**
   * Slot for the <code>pollFrequency</code> property.
   * How often device is polled (if polling is in effect).
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);



  /**
   * Slot for the <code>dispatcher</code> property.
   */
  public BBasicWorker getDispatcher() { return (BBasicWorker)get(dispatcher); }
  public void setDispatcher(BBasicWorker v) { set(dispatcher, v, null); }
  public static final Property dispatcher = newProperty(4, new BBasicWorker(), null);
  // Runs the request on the dispatcher worker, not on the caller's thread; sendAbMessage relies on
  // this to queue its transmissions.
  public final IFuture dispatch(Runnable r) { return getDispatcher().post(r); }

 /**
   * Slot for the <code>ipAddress</code> property.
   */
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }
  // getInetAddr treats this placeholder default as no address, so no socket is opened until a real
  // address is set.
  public static final Property ipAddress = newProperty(0, "###.###.###.###", null);
  

    /**
   * Slot for the <code>ipPort</code> property.
   */
  public int getIpPort() { return getInt(ipPort); }
  public void setIpPort(int v) { setInt(ipPort, v, null); }
  // connectSocket reads this each time it opens a connection, so a new value applies from the next
  // reconnect.
  public static final Property ipPort = newProperty(0, 44818, null);


      /**
   * Slot for the <code>sessionHandle</code> property.
   */
  @Override
  public String getSessionHandle() { return getString(sessionHandle); }
  public void setSessionHandle(String v) { setString(sessionHandle, v, null); }
  // Empty means no session. hasSessionHandle tests only the length, and the receiver, doPing and
  // changed reset it to empty.
  public static final Property sessionHandle = newProperty(3, "", null);


       /**
   * Slot for the <code>pollScheduler</code> property.
   */
  public BPollScheduler getPollScheduler() { return (BPollScheduler)get(pollScheduler); }
  public void setPollScheduler(BPollScheduler v) { set(pollScheduler, v, null); }
  public static final Property pollScheduler = newProperty(0, new BBasicPollScheduler(), null);

 /**
   * Slot for the <code>points</code> property.
   */
  public BAbPointDeviceExt getPoints() { return (BAbPointDeviceExt)get(points); }
  public void setPoints(BAbPointDeviceExt v) { set(points, v, null); }
  public static final Property points = newProperty(0, new BAbPointDeviceExt(), null);
    

  /**
   * @return the type of this device
   */
  @Override
  public Type getType()  {return TYPE;}
  public static final Type TYPE = Sys.loadType(BAbTcpDevice.class);
  
    
  // Returns null when the trimmed address is empty, equals the placeholder in any letter case, or
  // fails to resolve; the receiver then skips the connect attempt. For example, an address of only
  // spaces trims to empty and yields null.
  public InetAddress getInetAddr()
  {
    InetAddress inetAddr;
    try
    {
      String ip = getIpAddress().trim();
      if( ip.equalsIgnoreCase("###.###.###.###") ||  ip.length() == 0 )
        inetAddr = null;
      else
        inetAddr = InetAddress.getByName(ip);
    }
    catch(Exception e)
    {
      inetAddr = null;
    }
    return inetAddr;
  }
  
  private void buildComm()
  throws Exception
  {
    // Each start replaces any previous comm with a new one, so a stopped comm is not started
    // again.
    comm = makeComm();
  }//buildComm()
   
  public void startComm()
  throws Exception
  {
    // A disabled or fatally faulted device leaves the comm unstarted without an error; changed
    // starts it once a later status change finds the device healthy.
    if( isDisabled() || isFatalFault() ) return;

    if ( comm != null )
     {
       if( getAbNetwork().getLogger().isLoggable(Level.FINE) )
         getAbNetwork().getLogger().fine(getName()+" *** Starting Communication Handler ***");

       comm.start();
     
       if( getAbNetwork().getLogger().isLoggable(Level.FINE) )
         getAbNetwork().getLogger().fine(getName()+" *** Started Communication Handler ***");
     }
   }//startComm()

  public void stopComm()
  throws Exception
  {
    // Does nothing when there is no comm or it is not started, so both stopped and changed can
    // call it.
    if ( comm != null && comm.isCommStarted() )
     {
       if(getAbNetwork().getLogger().isLoggable(Level.FINE))
         getAbNetwork().getLogger().fine(getName()+" *** Stopping Communication Handler ***");

       comm.stop();

       if(getAbNetwork().getLogger().isLoggable(Level.FINE))
         getAbNetwork().getLogger().fine(getName()+" *** Stopped Communication Handler ***");
     }
  }//stopComm()
  

/*Service methods*/
 @Override
  public void started()
  throws Exception
  {
    super.started();
    // The comm is built outside the try, so a failure to build it propagates out of started, while
    // a failure to start it is only logged.
    buildComm();
    try
    {
      if (getEnabled() )
        startComm();
    }
    catch (Exception e)
    {
      getAbNetwork().getLogger().log(Level.SEVERE, "Could not start communication handler", e);
    } 
  }

  @Override
  public void stopped()
  throws Exception
  {
    super.stopped();
    try
    {
      // Errors are logged instead of thrown, so the device's own shutdown still completes.
      stopComm();
    }
    catch (Exception e)
    {
      getAbNetwork().getLogger().log(Level.SEVERE, "Could not stop communication handler", e);
    }  
  }//stopped()
  
  
 public boolean isCommActive()
  {
    // With no comm yet this defaults to true, and the result then depends only on the disabled and
    // fault flags; sendAbMessage adds its own null check for that case.
    boolean commStart = true;

    if ( comm != null )
      commStart = comm.isCommStarted();

   return commStart && !isDisabled() && !isFault();
  }//isCommActive()
  
  public AbTCPDeviceComm getComm() { return comm; }

  protected AbTCPDeviceComm makeComm()
  {
    // Subclasses can override this factory; buildComm calls it on every start.
    return new AbTCPDeviceComm(getAbNetwork(), this);
  }//makeComm()
  
  /**
   * If the address or port changes, restart communication asynchronously;
   * if the status changes, start or stop communication accordingly.
   */
  @Override
  public void changed(Property prop, Context context)
  {
    super.changed(prop,context);
    // Changes that arrive before the device is running, such as while it loads, are left to
    // started.
    if (!isRunning()) return;
    
    try
    {
     // An address or port change restarts only a running comm; a stopped comm picks up the new
     // values the next time connectSocket runs. The return also skips the status handling below.
     if( prop.equals(ipAddress) || prop.equals(ipPort) )
      {
       if( getComm() != null && getComm().isCommStarted() )
         {
           // The restart runs on a separate thread because it sleeps while waiting for the socket
           // to go idle.
           postAsync(new Runnable()
           {
            @Override
            public void run()
            {
              try
              {
                // A new endpoint needs a new session, so the old handle is dropped before the comm
                // stops.
                setSessionHandle(""); 
                stopComm();
                // wait until the socket is idle
                while(((AbTCPCommReceiver)getComm().getCommReceiver()).getSocketState() != AbTCPCommReceiver.SOCKET_IDLE)
                  {
                    // Polled every 2000 ms until the receiver reports SOCKET_IDLE, so startComm
                    // does not run while the old socket loop is still active.
                    Thread.sleep(2000);
                  }
                startComm();
              }
              catch(Exception e)
                {
                  // Failures here go only to standard error, not to the network logger.
                  e.printStackTrace();
                }
            }//run()
           }); 
         }
       return;
      }    
    
      // Status changes are handled in this order: a disabled or fatal-fault device stops the comm;
      // otherwise a stopped comm is started; otherwise a network fault stops a running comm.
      if( prop == status )
        {
          if( isDisabled() || isFatalFault() ) //device is in fault, stop the transactions
            {
              if( getComm() != null && getComm().isCommStarted() )
                {
                  // The session handle is cleared together with the stop, so a later ping records
                  // a fresh one.
                  setSessionHandle( "" );
                  stopComm(); 
                }
              return;
            }
            
          if( getComm() != null && !getComm().isCommStarted() ) 
            {    
              startComm();
              return;
            }
          if( getAbNetwork().getStatus().isFault() && getComm() != null && getComm().isCommStarted() )
            {
              stopComm();
              return;
            }
         }
    }//try
    catch(Exception e)
    {
      // Any start or stop failure in the branches above is logged, never thrown out of changed.
      getAbNetwork().getLogger().log(Level.SEVERE, "Could not start or stop communication handler", e);
    }
  }//changed
 
 /* Send an message to driver*/
 @Override
 public Message sendAbMessage( Message message )
 {
    // Returns null without sending when the device is disabled or in fault, or the comm is absent
    // or stopped; doPing reads null as no response.
    if( !isCommActive() || comm == null || !comm.isCommStarted() )
      {
        return null;
      } 
     // The request is built asking for a response, and its constructor writes that flag onto the
     // message before the check below reads it.
     AbTCPSendRequest req = new AbTCPSendRequest( this, message, true );
     if( message.getResponseExpected() )
       {    
         // getResponse(0) waits with no timeout until the worker's execute marks the request
         // complete, so the calling thread blocks for the whole transaction.
         dispatch( req );   
         return req.getResponse(0);
       }
      else
       {
         dispatch(req);
         return null;
       }
 }//sendAbMessage()


	 
	
  @Override
  public void doPing()	
  {
    try
      {
       // The UCM request serves as the ping; its response reports whether a new connection was
       // made and carries the session handle.
       AbUcmRequest req = new AbUcmRequest();
       AbUcmResponse res = (AbUcmResponse)sendAbMessage( req );
       
       if( res != null )
         {   
           if ( ! res.isError() )
             {
               // The handle is stored only when the response reports a new connection; otherwise
               // the current one is kept.
               if ( res.isNewConnection() )
                 setSessionHandle( res.getSessionHandle() );
               pingOk();
             }
            else
             pingFail( getLexicon().getText("network.responseError") );
         }
        else //no response
         {
           // No response is treated as a lost session, so the handle is cleared before the ping is
           // marked failed.
           setSessionHandle(""); 
           pingFail( getLexicon().getText("network.noResponse") );
         }
      }                 	
    catch (Exception e) 
      {
	// Any exception, including a failed cast of the response, becomes the text of the failure
	// reason.
	pingFail(e.toString());
      }
  }//doPing()
  
  
  public boolean isForcePing()
  {
    return forcePing;
  }
  
  public void setForcePing(boolean forcePing)
  {
    this.forcePing = forcePing;
  }

  // An empty string means no session, matching the value that the receiver and doPing reset it to.
  @Override 
  public boolean hasSessionHandle() {return getSessionHandle().length() > 0 ;}
  // This class reports no connection ID; resetConnection clears one only on a BAbMicroDevice.
  @Override 
  public boolean hasConnectionId() {return false;}

  @Override
  public String getConnectionId() {return null;}//not implemented by TCP
  
  // The counter is incremented first and wraps past 255 back to 1, so tags run 1, 2, ..., 255, 1.
  // The first call returns 1, and 0 is never returned.
  public final int getMessageTag()
  {
    ++msgTag;
    if( msgTag > 255 ) msgTag = 1;
    return msgTag;
  }//getMessageTag()
   
  //Fields
  protected AbTCPDeviceComm comm = null;
  private int msgTag = 0; //session message tag indentificator
  private boolean forcePing = false; //To force session handleconnection
}
