/*
 * Polls one start address on a PLC device with a single bit read and passes the response, or a
 * localized failure text, to every registered proxy extension. Registering the first proxy
 * subscribes the group to the network's poll scheduler, and removing the last one unsubscribes it.
 * Each poll first checks that the network has a session handle and the device a live connection,
 * and pings the device otherwise.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbPlcDevice;
import com.welnodor.ab.messages.CipPLCReadRequest;
import com.welnodor.ab.messages.CipPLCReadResponse;
import com.tridium.basicdriver.util.BIBasicPollable;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPlcPollGroup extends BObject implements BIBasicPollable{
	
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPlcPollGroup.class);
	
	public BPlcPollGroup(BAbPlcDevice controller, String startAddr) {
		this.controller = controller;
		this.startAddr = startAddr;
	}
	

	@Override
	public BPollFrequency getPollFrequency() {
		return controller.getPollFrequency();
	}
	
	/**
	 * 取消注册一个proxy
	 * @param proxyExt
	 */
	public void unregisterProxy(BAbPlcProxyExt proxyExt){
		if(proxyVector.contains(proxyExt)){
			proxyVector.remove(proxyExt);
		}
		if (subcribe && proxyVector.size() == 0) {
			controller.getAbNetwork().getPollScheduler().unsubscribe(this);
			subcribe = false;
		}
	}
	
	/**
	 * 注册一个proxy
	 * @param proxyExt
	 */
	public void registerProxy(BAbPlcProxyExt proxyExt) {
		if(!proxyVector.contains(proxyExt)){
			proxyVector.addElement(proxyExt);
		}
		// The flag makes the subscription happen once, on the first registration; a proxy already
		// in the vector is not added again.
		if (!subcribe && proxyVector.size() > 0) {
			//订阅读设备间隔
			controller.getAbNetwork().getPollScheduler().subscribe(this);
			subcribe = true;
		}
	}

	@Override
	public void poll() {
		// Without a network session handle nothing can be sent, so the poll is skipped silently.
		if(!controller.getAbNetwork().hasSessionHandle()) return;	
		
		// A missing connection id or a forward timeout turns the poll into a ping, and the
		// ping-state flag stops later polls from starting another ping while it is set.
		if(!controller.hasConnectionId() || controller.isFwdTimeOut()){
			if (!controller.isPingState()) {
				controller.setPingState(true);
				controller.ping();
			}
			return;
		}
		
		// Only reached with a usable connection, so the forward timer restarts here.
		controller.resetFwdTime();
		BAbPlcProxyExt proxyExt = proxyVector.firstElement();
		
		// An empty tag name on the first proxy fails every proxy with the address error, and no
		// request is sent.
		String startTagName = proxyExt.getTagName();
		if (startTagName.length() == 0) {
			readFail(getLexicon().getText("readProxyExt.error.address"));
			return;
		}
		
		try {			
			
			CipPLCReadRequest req = new CipPLCReadRequest(controller.getNode());
			req.setSessionHandle(controller.getAbNetwork().getSessionHandle());
			req.setSenderContext(controller.getAbNetwork().getMessageTag());
			req.setAddressItemData(controller.getConnectionId());
			req.setAddress(startAddr.toUpperCase());
			req.setBitData(true);
			
			CipPLCReadResponse res = (CipPLCReadResponse)controller.sendAbMessage(req);
			if( res != null )
			{
				if( !res.isError() )
				{
					setOutputValue(res);					
				}
				else 
				{
					// Error 0xFE is answered with a ping instead of a failure; other codes map to
					// lexicon keys such as SLC.readProxyExt.error.16 for code 16.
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
				// A null response both fails every proxy and pings, guarded by the same ping-state
				// flag.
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
		// Copies the vector so proxies can be added or removed during the loop.
		for(BAbPlcProxyExt proxyExt : proxyVector.toArray(new BAbPlcProxyExt[0])){
			proxyExt.readFail(text);
		}
	}
	
	private void setOutputValue(CipPLCReadResponse res){
		for(BAbPlcProxyExt proxyExt : proxyVector.toArray(new BAbPlcProxyExt[0])){
			proxyExt.setOutputValue(res);
		}
	}
	
	public boolean isEmpty(){
		return proxyVector.size() == 0 ? true :false;
	}
	
	private BAbPlcDevice controller = null;
	private String startAddr;
	private Vector<BAbPlcProxyExt> proxyVector = new Vector<BAbPlcProxyExt>();
	private boolean subcribe = false;
}
