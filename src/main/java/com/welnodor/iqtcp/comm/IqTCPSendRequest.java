package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqTcpDevice;
import com.tridium.basicdriver.message.Message;

import javax.baja.sys.BRelTime;

/**
 * Runnable wrapper that sends one message and lets another thread wait for the reply via
 * getResponse.
 */
public class IqTCPSendRequest implements Runnable {
	
	protected Message msg;
    protected boolean responseExpected; 
    protected Message  response;
    protected boolean complete;
    protected BIqTcpDevice TCPDevice; 
    protected BRelTime responseTimeout;
    protected int retryCount;

	public IqTCPSendRequest( BIqTcpDevice dev, Message m, BRelTime responseTimeout, int retryCount) {
		TCPDevice = dev;
		this.responseTimeout = responseTimeout; 
		this.retryCount = retryCount;
		msg = m;
		responseExpected = m.getResponseExpected();
	}
	
	public void run(){
		execute();
	}
	
	/**
	 * Always sets complete and notifies, even on failure, so a waiter is released; on failure
	 * response stays null. The lock is held only to complete, so a waiter's timeout holds while
	 * the transmit blocks.
	 */
	void execute() {		
		response = null;
		
		try {
            // A null message leaves complete false, so getResponse waits the full timeout.
            if(msg == null) return;  
            if(!responseExpected)
            	TCPDevice.getComm().transmitNoResponse(msg);
            else
            	response  = TCPDevice.getComm().transmit(msg, responseTimeout, retryCount);
        }
        catch (Exception e) {
            synchronized (this) { complete = true; notify(); }
            return;
        }
        synchronized (this) { complete = true; notify(); }
	}
	
	/**
	 * Waits at most timeOut milliseconds; returns null if no reply came in time, the send failed
	 * or no response was expected.
	 */
	public synchronized Message getResponse(int timeOut){
		// Checked under the same lock as execute, so a notify that happened before this call is
		// not missed.
		if( !complete ) {
			try { wait(timeOut); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); } 
		}
		return response;
	}

}
