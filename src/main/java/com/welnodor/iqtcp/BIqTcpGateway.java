/*
 * Drives an IQ TCP gateway network: it holds the gateway's address, response timeout and last read
 * CNC value, owns an IqTCPComm, and starts or stops it as the address and status change. Outgoing
 * messages pass through sendSync, which stamps each one with a message counter. That counter
 * serves both as the transaction tag and as the message's own counter, so IqTCPComm can match and
 * reassemble replies. doPing reads the CNC value through sendSync to judge link health, and the
 * discovery action hands the work to a BIqLearnDevicesJob.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.comm.IqTCPComm;
import com.welnodor.iqtcp.comm.IqTCPCommReceiver;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.job.BIqLearnDevicesJob;
import com.welnodor.iqtcp.messages.IqCncResponse;
import com.welnodor.iqtcp.messages.IqLearnDeviceRequest;
import com.welnodor.iqtcp.messages.IqMessage;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;

import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "responseTimeout", 
                                      type = "BRelTime", 
                                      defaultValue = "BRelTime.make(3000)", 
                                      facets = { @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)") }),
                     @NiagaraProperty(name = "ipAddress", 
                                      type = "BIqIpAddress", 
                                      defaultValue = "BIqIpAddress.DEFAULT"),
                     @NiagaraProperty(name = "cnc", 
                                      type = "int", 
                                      defaultValue = "0",
                                      flags = 3)                         
                   })
@NiagaraAction(name = "submitDeviceDiscoveryJob", 
               parameterType = "BIqDeviceDiscoverOption", 
               defaultValue = "new BIqDeviceDiscoverOption()", 
               returnType = "BOrd", 
               flags = 4)

public final class BIqTcpGateway extends BIqNetwork {

    @Override
    public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
    public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }
    // Defaults to 3000 ms and is shown with milliseconds; getResponseTimeout overrides the base
    // network's getter to return this slot's value.
    public static final Property responseTimeout = newProperty(0, BRelTime.make(3000), BFacets.make("showMilliseconds", BBoolean.TRUE));

    public BIqIpAddress getIpAddress() { return (BIqIpAddress)get(ipAddress); }
    public void setIpAddress(BIqIpAddress v) { set(ipAddress, v, null); }
    public static final Property ipAddress = newProperty(0, BIqIpAddress.DEFAULT, null);
    
    public int getCnc() { return getInt(cnc); }
    public void setCnc(int v) { setInt(cnc, v, null); }
    // Holds the CNC value from the last successful ping; doPing sets it and pingFail resets it to
    // 0.
    public static final Property cnc = newProperty(3, 0, null);
    
    /**
      * Slot for the submitDeviceDiscoveryJob action.
      * @see BIqTcpGateway#doSubmitDeviceDiscoveryJob(BIqDeviceDiscoverOption, Context)
     */
	public static final Action submitDeviceDiscoveryJob = 
		newAction(4, new BIqDeviceDiscoverOption(), null);
	// Invokes the action slot, which Niagara dispatches to doSubmitDeviceDiscoveryJob; the result
	// is the ORD of the submitted job.
	public BOrd submitDeviceDiscoveryJob(BIqDeviceDiscoverOption parameter) { 
			return (BOrd) invoke(submitDeviceDiscoveryJob, parameter, null); }

    /**
     * Returns the default type used when creating a new device.
     */
    @Override
    public Type getDeviceType() { 
      return BIqGatewayDevice.TYPE; 
    }

    @Override
    public Type getDeviceFolderType() { 
        return BIqGatewayDeviceFolder.TYPE; 
    }
    
    @Override
    public void changed(Property property, Context cx) {
        super.changed(property, cx);
        
        // Changes made while the network is not running only update the slot; comm is left alone.
        if (!isRunning())
          return;
   
        try {
            if (property.equals(ipAddress)) {
                if ((getComm() != null) && (getComm().isCommStarted())) {
                    // The restart runs through postAsync so its polling wait, two seconds per
                    // check, does not hold up the thread that changed the property.
                    postAsync(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // stopComm ends in IqTCPComm.stopped, which calls stopSocket and
                                // sets SOCKET_IDLE; the loop below still rechecks because the
                                // receiver thread can move the state to SOCKET_PENDING in the
                                // meantime.
                                stopComm();
                                // wait until the socket is idle (0) before restarting
                                while (((IqTCPCommReceiver)getComm().getCommReceiver()).getSocketState() != IqTCPCommReceiver.SOCKET_IDLE)
                                    Thread.sleep(2000);
                                startComm();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Status changes keep comm in step: a disabled or fatally faulted network has its
                // comm stopped, and any other status starts comm if it is not already started.
                if (property == this.status) {
                    if ((isDisabled()) || (isFatalFault())) {
                        if ((getComm() != null) && (getComm().isCommStarted()))
                            stopComm();
                    } else if ((getComm() != null) && (!getComm().isCommStarted()))
                        startComm();
                }
            }
        } catch (Exception e) {
            // Exceptions from the synchronous part are logged and not rethrown, so the property
            // change itself still completes.
            getLogger().log(Level.SEVERE, "Caught exception in BIqTCPGateway.changed()", e);
        }
    }
  
    @Override
    protected Comm makeComm() { return new IqTCPComm(this); }
    
    @Override
    public void pingFail(String failMsg) {
        super.pingFail(failMsg);
        // Cleared after the base failure handling so a stale CNC value does not remain while the
        // link is down.
        setCnc(0);
    }
    
    /**
     * Updates connection status item
     */
    public void doPing() throws Exception {
        try {
            IqReadCncRequest req = new IqReadCncRequest(1);
            // sendSync returns null when comm is inactive, which lands in the no-response branch
            // below.
            IqCncResponse res = (IqCncResponse)sendSync(req);
            if ((res != null)) {
                if (res.readOk()) {
                    setCnc(res.getCnc());
                    pingOk();
                } else {
                    pingFail(getLexicon().get("device.responseError"));                    
                }
            } else {
                pingFail(getLexicon().get("device.noResponse"));                   
            }
        } catch (Exception e) {
            // Any exception, including a reply that is not an IqCncResponse, counts as a ping
            // failure with the exception text as the reason.
            pingFail(e.toString());
        }
    }
    
    
    /**
     * @see BIqNetwork#sendSync(Message, BRelTime, int)
     */
    @Override
    public Message sendSync(Message msg, BRelTime responseTimeout, int retryCount) {
        // Nothing is sent or tagged when comm is down or msg is null; callers must treat null as
        // no response.
        if ((isCommActive() == false) || (msg == null)) {
            return null;
        }
        
        // we don't use message counter for
        // IqLearnDeviceRequest of request type 0 and IqReadCncRequest messages
        int msgCounter = 0;        
        // Learn requests of type 0 and read-cnc requests use counter 0; every other message takes
        // the next value from getMessageCounter, 12 to 99 and 11 after each wrap.
        if ((msg instanceof IqLearnDeviceRequest) && 
            ((((IqLearnDeviceRequest)msg).getRequestType() == 0)) ||
            (msg instanceof IqReadCncRequest))
            msgCounter = 0;
        else
            msgCounter = getMessageCounter();
        // The counter becomes the tag that IqTCPComm.handleReceivedMessage matches replies against
        // and the index into its multiResp array, so tag and message counter must carry the same
        // value.
        msg.setTag(BInteger.make(msgCounter));
        ((IqMessage)msg).setMessageCounter(msgCounter);
        
        return super.sendSync(msg, responseTimeout, retryCount);        
    }
    
    /**
     * doSubmitDeviceDiscoveryJob - Used to initiate a bgJob
     *  for finding devices.
     */      
    public BOrd doSubmitDeviceDiscoveryJob(BIqDeviceDiscoverOption parameter, Context cx)
    {
    	// Starts a background learn job for this network with the given options and returns the
    	// job's ORD.
    	return new BIqLearnDevicesJob(this, parameter).submit(cx);
    }       
 
    // Starts at 11 so the first counter handed out is 12; after 99 it hands out 11 and goes on
    // from there, so returned values stay in 11..99 and never reach the array bound of 101.
    private int messageCounter = 11;
    public synchronized int getMessageCounter() {
        ++messageCounter;
        if (messageCounter >= 100) 
            messageCounter = 11;
        return messageCounter;
    }
    
    @Override
    public javax.baja.sys.Type getType() { 
        return TYPE; 
    }
    
    public static final Type TYPE = Sys.loadType(BIqTcpGateway.class);

}
