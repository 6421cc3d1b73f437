/*
 * Represents an IQ device reached over TCP that owns its own communication handler and routes
 * outgoing messages through its hidden workers. started() builds the handler through makeComm and
 * starts it unless the device is disabled or in fatal fault; later status changes stop or start
 * it, and an ipAddress change restarts it on the worker once the receiver socket is idle. The send
 * methods stamp each message with a counter, wrap it in an IqTCPSendRequest and post it on the
 * dispatcher, returning its response only when the message expects one. doCncUpdate reads the CNC
 * value and feeds the result into the device's ping status.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.comm.IqTCPCommReceiver;
import com.welnodor.iqtcp.comm.IqTCPDeviceComm;
import com.welnodor.iqtcp.comm.IqTCPSendRequest;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.messages.IqCncResponse;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicCoalescingWorker;
import com.tridium.basicdriver.util.BBasicWorker;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

@NiagaraType
@NiagaraProperties({
  // The worker property is declared as BBasicWorker but defaults to a coalescing worker, while
  // writeWorker is declared and defaulted as BBasicCoalescingWorker.
  @NiagaraProperty(name = "dispatcher", type = "BBasicWorker", defaultValue = "new BBasicWorker()", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "worker", type = "BBasicWorker", defaultValue = "new BBasicCoalescingWorker()", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "writeWorker", type = "BBasicCoalescingWorker", defaultValue = "new BBasicCoalescingWorker()", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "ipAddress", type = "BIqIpAddress", defaultValue = "BIqIpAddress.DEFAULT"),
  @NiagaraProperty(
    name = "cnc",
    type = "int",
    defaultValue = "0"
  , flags = Flags.READONLY | Flags.TRANSIENT)
})
@NiagaraAction(
 name = "cncUpdate",
 flags = Flags.ASYNC | Flags.HIDDEN
)
public class BIqTcpDevice
  extends BIqDevice
{

  //region Property "dispatcher"

  /**
   * Slot for the {@code dispatcher} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#getDispatcher
   * @see com.welnodor.iqtcp.BIqTcpDevice#setDispatcher
   */
  public static final Property dispatcher = newProperty(Flags.HIDDEN, new BBasicWorker(), null);

  /**
   * Get the {@code dispatcher} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#dispatcher
   */
  public BBasicWorker getDispatcher() { return (BBasicWorker)get(dispatcher); }

  /**
   * Set the {@code dispatcher} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#dispatcher
   */
  public void setDispatcher(BBasicWorker v) { set(dispatcher, v, null); }

  //endregion Property "dispatcher"

  //region Property "worker"

  /**
   * Slot for the {@code worker} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#getWorker
   * @see com.welnodor.iqtcp.BIqTcpDevice#setWorker
   */
  public static final Property worker = newProperty(Flags.HIDDEN, new BBasicCoalescingWorker(), null);

  /**
   * Get the {@code worker} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#worker
   */
  public BBasicWorker getWorker() { return (BBasicWorker)get(worker); }

  /**
   * Set the {@code worker} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#worker
   */
  public void setWorker(BBasicWorker v) { set(worker, v, null); }

  //endregion Property "worker"

  //region Property "writeWorker"

  /**
   * Slot for the {@code writeWorker} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#getWriteWorker
   * @see com.welnodor.iqtcp.BIqTcpDevice#setWriteWorker
   */
  public static final Property writeWorker = newProperty(Flags.HIDDEN, new BBasicCoalescingWorker(), null);

  /**
   * Get the {@code writeWorker} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#writeWorker
   */
  public BBasicCoalescingWorker getWriteWorker() { return (BBasicCoalescingWorker)get(writeWorker); }

  /**
   * Set the {@code writeWorker} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#writeWorker
   */
  public void setWriteWorker(BBasicCoalescingWorker v) { set(writeWorker, v, null); }

  //endregion Property "writeWorker"

  //region Property "ipAddress"

  /**
   * Slot for the {@code ipAddress} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#getIpAddress
   * @see com.welnodor.iqtcp.BIqTcpDevice#setIpAddress
   */
  public static final Property ipAddress = newProperty(0, BIqIpAddress.DEFAULT, null);

  /**
   * Get the {@code ipAddress} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#ipAddress
   */
  public BIqIpAddress getIpAddress() { return (BIqIpAddress)get(ipAddress); }

  /**
   * Set the {@code ipAddress} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#ipAddress
   */
  public void setIpAddress(BIqIpAddress v) { set(ipAddress, v, null); }

  //endregion Property "ipAddress"

  //region Property "cnc"

  /**
   * Slot for the {@code cnc} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#getCnc
   * @see com.welnodor.iqtcp.BIqTcpDevice#setCnc
   */
  public static final Property cnc = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);

  /**
   * Get the {@code cnc} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#cnc
   */
  @Override
  public int getCnc() { return getInt(cnc); }

  /**
   * Set the {@code cnc} property.
   * @see com.welnodor.iqtcp.BIqTcpDevice#cnc
   */
  public void setCnc(int v) { setInt(cnc, v, null); }

  //endregion Property "cnc"

  //region Action "cncUpdate"

  /**
   * Slot for the {@code cncUpdate} action.
   * @see com.welnodor.iqtcp.BIqTcpDevice#cncUpdate()
   */
  public static final Action cncUpdate = newAction(Flags.ASYNC | Flags.HIDDEN, null);

  /**
   * Invoke the {@code cncUpdate} action.
   * @see com.welnodor.iqtcp.BIqTcpDevice#cncUpdate
   */
  public void cncUpdate() { invoke(cncUpdate, null, null); }

  //endregion Action "cncUpdate"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqTcpDevice.class);

  //endregion Type

  public final IFuture dispatch(Runnable r)
  {
    // Every IqTCPSendRequest built by sendIqMessage and both sendIqDiscoverMessage overloads is
    // posted here, so sends run on the dispatcher and not on the general or write workers.
    return getDispatcher().post(r);
  }

  public final IFuture postWrite(Runnable r)
  {
    return getWriteWorker().post(r);
  }

  public final IFuture postAsync(Runnable r)
  {
    // Same queue as post(); changed() uses it to run the IP address restart off the calling
    // thread.
    return post(r);
  }

  public final IFuture post(Runnable r)
  {
    return getWorker().post(r);
  }

  @Override
  public void stationStarted() throws Exception
  {
    super.stationStarted();
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // The handler is built before the disabled/fault check, so comm is non-null after every start
    // even when it is not started; the status branch of changed() relies on this to start it
    // later.
    buildComm();

    try
    {
      if ((isDisabled()) || (isFatalFault()))
        return;

      startComm();
    }
    catch (Exception e)
    {
      // Start failures are only logged, so started() still completes and the device stays running
      // without an active handler.
      getIqNetwork().getLogger().log(Level.SEVERE, "Could not start communication handler", e);
    }
  }

  @Override
  public void stopped()
    throws Exception
  {
    super.stopped();
    try
    {
      // stopComm does nothing unless the handler was started, so stopping a device whose comm
      // never started is harmless.
      stopComm();
    }
    catch (Exception e)
    {
      getIqNetwork().getLogger().log(Level.SEVERE, "Could not stop communication handler", e);
    }
  }

  /**
   * Callback when a property has changed.
   */
  @Override
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    // Property changes made while the device is not running are ignored; started() then picks up
    // the current settings.
    if (!isRunning()) return;
    
    try
    {
      if(prop.equals(ipAddress))
      {
        // Restart the connection once the old socket has closed
        if(getComm() != null && getComm().isCommStarted()) 
          postAsync(new Runnable() 
          {
            @Override
            public void run() 
            {
              try
              {
                stopComm();
                // Polls every 2 seconds with no limit until the receiver reports SOCKET_IDLE, so
                // the new connection never opens while the old socket is still closing; this
                // blocks a worker thread for that whole time.
                while(((IqTCPCommReceiver)getComm().getCommReceiver()).getSocketState() != IqTCPCommReceiver.SOCKET_IDLE)
                { 
                  Thread.sleep(2000);
                }
                startComm();
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          });
      }
      else if (prop == status) 
      {
        // Disabling or a fatal fault stops a started handler; any other status change starts a
        // built handler that is not yet running.
        if ((isDisabled()) || (isFatalFault()))
        {
          // stop connection
          if ((getComm() != null && getComm().isCommStarted()))
            stopComm();
        }
        else if(getComm() != null && !getComm().isCommStarted()) 
        {
          startComm();
        }
      }
    } catch (Exception e)
    {
      getIqNetwork().getLogger().log(Level.SEVERE, "BIqTCPDevice caught exception in changed(): ", e);
    }
  }

  private void startComm()
    throws Exception
  {
    // comm is null until started() has run buildComm, so calls before then do nothing.
    if ((!isDisabled()) && (!isFatalFault()) && (this.comm != null))
    {
      if (getIqNetwork().getLogger().isLoggable(Level.FINE))
        getIqNetwork().getLogger().fine(getName() + " *** Starting Communication Handler ***");
      
      this.comm.start();
      
      if (getIqNetwork().getLogger().isLoggable(Level.FINE))
        getIqNetwork().getLogger().fine(getName() + " *** Started Communication Handler ***");
    }
  }

  private void stopComm()
    throws Exception
  {
    // Stopping twice is a no-op because of the isCommStarted check.
    if ((this.comm != null) && (this.comm.isCommStarted()))
    {
      if (getIqNetwork().getLogger().isLoggable(Level.FINE))
        getIqNetwork().getLogger().fine(getName() + " *** Stopping Communication Handler ***");
      
      this.comm.stop();
      
      if (getIqNetwork().getLogger().isLoggable(Level.FINE))
        getIqNetwork().getLogger().fine(getName() + " *** Stopped Communication Handler ***");
    }
  }

  private void buildComm()
  {
    // Each call replaces comm with a new handler; the previous one is dropped here without being
    // stopped.
    this.comm = makeComm();
  }

  private Comm makeComm()
  {
    // The handler gets both the network and this device.
    return new IqTCPDeviceComm(getIqNetwork(), this);
  }

  public boolean isCommActive()
  {
    // With no handler, the result depends only on the disabled and fault flags; the send methods
    // therefore check comm != null separately.
    boolean commStart = true;

    if (this.comm != null)
      commStart = this.comm.isCommStarted();

    // Uses isFault, broader than the isFatalFault check in startComm, so any fault makes the sends
    // return null.
    return (commStart) && (!this.isDisabled()) && (!this.isFault());
  }

  @Override
  public void pingFail(String cause)
  {
    super.pingFail(cause);
    // A failed ping resets cnc to 0, so a stale value is never shown on a failed device.
    this.setCnc(0);
  }

  /**
   * Read the CNC value from the device and update the device status.
   */
  public void doCncUpdate()
  {
    try
    {
      IqReadCncRequest req = new IqReadCncRequest(1);
      // res is null when comm is inactive or the request expected no reply; a reply that is not an
      // IqCncResponse throws ClassCastException and ends in the catch below.
      IqCncResponse res = (IqCncResponse)this.sendIqMessage(req);

      if (res != null)
      {
        if (res.readOk())
        {
          this.setCnc(res.getCnc());
          // A good read on a device marked down triggers ping() to bring its status back up.
          if(this.isDown())
            this.ping();
        }
        else
        {
          // Report error
          pingFail(getLexicon().get("device.responseError"));
        }
      }
      else
      {
        // Report error
        pingFail(getLexicon().get("device.noResponse"));
      }      
    }
    catch (Exception e)
    {
      // The exception text becomes the ping failure cause.
      pingFail(e.toString());
    }
  }

  @Override
  public Message sendIqMessage(Message message)
  {
    // null is returned both when the message cannot be sent and when no response is expected, so
    // callers cannot tell the two apart.
    if ((this.comm != null) && (isCommActive()) && (message != null))
    {
      // CNC requests always use counter 0
      int msgCounter = 0;
      // CNC reads always carry counter 0, which getMessageCounter never returns, so they cannot be
      // confused with numbered requests.
      if(message instanceof IqReadCncRequest)
        msgCounter = 0;
      else
        msgCounter = getMessageCounter();
      
      // The same counter goes into the Message tag and the IQ message counter; a message that is
      // not an IqMessage throws ClassCastException here.
      message.setTag(BInteger.make(msgCounter));
      ((IqMessage)message).setMessageCounter(msgCounter);

      // Normal requests use the network's response timeout and retry count.
      IqTCPSendRequest req = new IqTCPSendRequest(this, message, getIqNetwork().getResponseTimeout(), getIqNetwork().getRetryCount());
      if (message.getResponseExpected())
      {
        
        // The request is queued on the dispatcher and this thread then calls getResponse(0) for
        // the result.
        this.dispatch(req);
        return req.getResponse(0);
      }
      else
      {
        this.dispatch(req);
        return null;
      }

    }
    else
      return null;
  }
  
  @Override
  public Message sendIqDiscoverMessage(Message message)
  {
    if ((isCommActive()) && (this.comm != null) && (message != null))
    {
      // Discovery messages always take a new counter, including CNC reads.
      int msgCounter = getMessageCounter();
      message.setTag(BInteger.make(msgCounter));
      ((IqMessage)message).setMessageCounter(msgCounter);

      // Discovery uses the network's discoverTimeout (12 s default, at most one minute) and no
      // retries.
      IqTCPSendRequest req = new IqTCPSendRequest(this, message, getIqNetwork().getDiscoverTimeout(), 0);
      
      if (message.getResponseExpected())
      {
        this.dispatch(req);
        return req.getResponse(0);
      }
      else
      {
        this.dispatch(req);
        return null;
      }

    }
    else
      return null;
  }
  
  @Override
  public Message sendIqDiscoverMessage(Message message, BRelTime timeout)
  {
    if ((isCommActive()) && (this.comm != null) && (message != null))
    {
      int msgCounter = getMessageCounter();
      message.setTag(BInteger.make(msgCounter));
      ((IqMessage)message).setMessageCounter(msgCounter);

      // Same as the overload above, but the caller supplies the timeout; retries are still 0.
      IqTCPSendRequest req = new IqTCPSendRequest(this, message, timeout, 0);
      if (message.getResponseExpected())
      {
        this.dispatch(req);
        return req.getResponse(0);
      }
      else
      {
        this.dispatch(req);
        return null;
      }

    }
    else
      return null;
  }

  @Override
  public int getDeviceCode()
  {
    return 116;
  }

  /**
   * Next message counter; wraps from 99 back to 11.
   */
  public synchronized int getMessageCounter()
  {
    // Synchronized because sends can come from several threads. Trace: starting at 0, calls return
    // 1, 2 … 99; the next increment gives 100, which resets to 11, so after the first pass the
    // cycle is 11..99 and 1..10 are not reused.
    this.messageCounter += 1;

    if (this.messageCounter >= 100)
    {
      messageCounter = 11;
    }

    return messageCounter;
  }

  public Comm getComm()
  {
    return this.comm;
  }

  // Replaced on each started(); read by getComm() and the send methods.
  private Comm comm = null;

  // Not a property, so it restarts from 0 for each new instance of the device.
  private int messageCounter = 0;
  
}
