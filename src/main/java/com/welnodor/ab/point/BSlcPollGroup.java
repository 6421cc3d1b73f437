/*
 * Polls one SLC start address with a single read per cycle and fans the response, or a localized
 * failure, out to every registered proxy extension. Registration and removal lock the proxy vector
 * and keep the group subscribed to the network's poll scheduler while it holds at least one proxy.
 * Each poll requires a network session handle and a live device connection, and pings the device
 * when the connection is missing or timed out.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbSlcDevice;
import com.welnodor.ab.messages.CipSLCReadRequest;
import com.welnodor.ab.messages.CipSLCReadResponse;
import com.tridium.basicdriver.util.BIBasicPollable;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSlcPollGroup extends BObject implements BIBasicPollable {

	/*---------------------------------------------------------------------------
	 * Type Information
	 *---------------------------------------------------------------------------*/
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSlcPollGroup.class);
	
	public BSlcPollGroup(BAbSlcDevice controller, String startAddr) {
		this.controller = controller;
		this.startAddr = startAddr;
	}

	public void unregisterProxy(BAbSlcProxyExt proxyExt){
		// The lock keeps the removal and the unsubscribe decision together, so register and
		// unregister cannot interleave between the size check and the flag update.
		synchronized (proxyVector) {
			if(proxyVector.contains(proxyExt)){
				proxyVector.remove(proxyExt);
			}
			
			if (subcribe && proxyVector.size() == 0) {
				controller.getAbNetwork().getPollScheduler().unsubscribe(this);
				subcribe = false;
			}
		}
	}
	
	public void registerProxy(BAbSlcProxyExt proxyExt) {
		synchronized (proxyVector) {
			
			if(!proxyVector.contains(proxyExt)){
				proxyVector.addElement(proxyExt);
			}
			
			// Subscribes on the first registration only; a proxy already present is not added
			// again.
			if (!subcribe && proxyVector.size() > 0) {
				//订阅读设备间隔
				controller.getAbNetwork().getPollScheduler().subscribe(this);
				subcribe = true;
			}
			
		}
	}
	
	public boolean isEmpty(){
		return proxyVector.size() == 0 ? true :false;
	}
	
	@Override
	public BPollFrequency getPollFrequency() {
		return controller.getPollFrequency();
	}

	@Override
	public void poll() {
		// No session handle means nothing can be sent, so the cycle is skipped without reporting.
		if(!controller.getAbNetwork().hasSessionHandle()) return;	
		
		if(!controller.hasConnectionId() || controller.isFwdTimeOut()){
			// The ping-state flag keeps each poll from starting another ping while it is set; the
			// read is skipped either way.
			if (!controller.isPingState()) {
				controller.setPingState(true);
				controller.ping();
			}
			return;
		}

			// Restarted only once a usable connection has been confirmed above.
			controller.resetFwdTime();
			
			// An empty start address fails every proxy with the address error, and nothing is
			// sent.
			if (startAddr.length() == 0) {
				readFail(getLexicon().getText("readProxyExt.error.address"));
				return;
			}
			
			CipSLCReadResponse res = null;
			try {
				
				CipSLCReadRequest req = new CipSLCReadRequest(controller.getNode());
				req.setSessionHandle(controller.getAbNetwork().getSessionHandle());
				req.setSenderContext(controller.getAbNetwork().getMessageTag());
				req.setAddressItemData(controller.getConnectionId());
				req.setAddress(startAddr.toUpperCase());
				
				res = (CipSLCReadResponse)controller.sendAbMessage(req);
				if( res != null )
				{
					if( !res.isError() )
					{
						setOutputValue(res);					
					}
					else 
					{
						// Error 0xFE leads to a ping rather than a failure; other codes become
						// lexicon keys, e.g. code 16 gives SLC.readProxyExt.error.16.
						if(res.getErrorCode() ==  0xFE){
							if (!controller.isPingState()){
								controller.setPingState(true);
								controller.ping();
							}
						}else 
							readFail(getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
					}		
				}
				else 
				{
					// No response fails all proxies and also starts a ping unless one is flagged
					// already.
					readFail(getLexicon().getText("SLC.readProxyExt.error.noResponse"));
					if (!controller.isPingState()){
						controller.setPingState(true);
						controller.ping();
					}
				}
			} catch (Exception e) {
				readFail(e.toString());
			}
	}
	
	private void readFail(String text){
		// Works on a copy so proxies may register or unregister during the loop.
		for(BAbSlcProxyExt proxyExt : proxyVector.toArray(new BAbSlcProxyExt[0])){
			proxyExt.readFail(text);
		}
	}
	
	private void setOutputValue(CipSLCReadResponse res){
		for(BAbSlcProxyExt proxyExt : proxyVector.toArray(new BAbSlcProxyExt[0])){
			proxyExt.setOutputValue(res);
		}
	}

	private BAbSlcDevice controller = null;
	private String startAddr;
	private Vector<BAbSlcProxyExt> proxyVector = new Vector<BAbSlcProxyExt>();
	private boolean subcribe = false;
}
