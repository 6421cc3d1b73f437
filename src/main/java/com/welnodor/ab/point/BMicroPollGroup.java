/*
 * Polls one start address on a micro device with a single read request and shares the result among
 * every proxy extension registered for it. The group is subscribed to the device's poll scheduler
 * only while it holds at least one proxy. Each poll builds an SLC or PLC read from the device's
 * session handle, connection id and message tag, then hands the response or a localized failure
 * text to each proxy.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbMicroDevice;
import com.welnodor.ab.enums.BAbPlcTypeEnum;
import com.welnodor.ab.messages.AbReadRequest;
import com.welnodor.ab.messages.AbReadResponse;
import com.welnodor.ab.messages.CipMicroPLCReadRequest;
import com.welnodor.ab.messages.CipMicroSLCReadRequest;
import com.tridium.basicdriver.util.BIBasicPollable;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMicroPollGroup extends BObject implements BIBasicPollable{

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BMicroPollGroup.class);
	
	public BMicroPollGroup(BAbMicroDevice controller, String startAddr) {
		this.controller = controller;
		this.startAddr = startAddr;
	}

	@Override
	public BPollFrequency getPollFrequency() {
		// The group has no rate of its own; it polls at the owning device's frequency.
		return controller.getPollFrequency();
	}

	/**
	 * 取消注册一个proxy
	 * @param proxyExt
	 */
	public void unregisterProxy(BAbMicroProxyExt proxyExt){
		synchronized (proxyVector) {
			if(proxyVector.contains(proxyExt)){
				proxyVector.remove(proxyExt);
			}
			// Unsubscribes only on the change to empty; the flag keeps later removals from an
			// already empty group from calling the scheduler again.
			if (subcribe && proxyVector.size() == 0) {
				controller.getPollScheduler().unsubscribe(this);
				subcribe = false;
			}
		}
	}
	
	
	/**
	 * 注册一个proxy
	 * @param proxyExt
	 */
	public void registerProxy(BAbMicroProxyExt proxyExt) {
		synchronized (proxyVector) {
			// A proxy already in the vector is not added twice, and the flag makes the scheduler
			// subscription happen once, on the first registration.
			if(!proxyVector.contains(proxyExt)){
				proxyVector.addElement(proxyExt);
			}
			if (!subcribe && proxyVector.size() > 0) {
				//订阅读设备间隔
				controller.getPollScheduler().subscribe(this);
				subcribe = true;
			}
		}
			
	}
	
	@Override
	public void poll() {
		// Runs the device's forward-message check first; if the device still has no connection id
		// afterwards, the poll ends without sending or reporting anything.
		controller.checkFwdMessage();
		
		if(!controller.hasConnectionId()) return;
		// PLC type ordinal 1 selects the SLC read request
		boolean isSLC = controller.getPlcType().getOrdinal() == BAbPlcTypeEnum.SLC_500;
		
		// Every proxy in the group shares the start address, so the first one's data type decides
		// the PLC read's data type, while the SLC read uses the address alone.
		BAbMicroProxyExt proxyExt = proxyVector.firstElement();
		AbReadRequest req = null;
		AbReadResponse res = null;
		
		if(isSLC){
			req = new CipMicroSLCReadRequest();
			req.setSessionHandle(controller.getSessionHandle());
			req.setAddressItemData(controller.getConnectionId());
			req.setSenderContext(controller.getMessageTag());
			((CipMicroSLCReadRequest)req).setAddress(startAddr);
		}else {
			req = new CipMicroPLCReadRequest();
			req.setSessionHandle(controller.getSessionHandle());
			req.setAddressItemData(controller.getConnectionId());
			req.setSenderContext(controller.getMessageTag());
			((CipMicroPLCReadRequest)req).setAddress(startAddr, proxyExt.getDataType());
		}
		
		try {
			res = (AbReadResponse)controller.sendAbMessage(req);
			if( res != null )
			{			
				if( !res.isError() )
				{
					setOutputValue(res);
				}
				else 
				{
					// Error code 0xFE is not reported to the proxies; the device's fwdOpenRequest
					// is called instead.
					if (res.getErrorCode() == 0xFE) {
						controller.fwdOpenRequest();
					} else {
						// Other codes become lexicon keys per read type, e.g. code 16 on an SLC
						// gives SLC.readProxyExt.error.16.
						if (isSLC) 
							readFail(res,getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
						else
							readFail(res,getLexicon().getText("PLC.readProxyExt.error."+res.getErrorCode()));
					}
				}
			}
			else 
			{
				// Successful reads never reset failCnt, so every fourth null response reports
				// no-response: counts 1 to 3 stay silent, and count 4 resets to 0 and reports.
				// Each null response also clears the connection id and session handle and pings
				// the device.
				failCnt++;
				
				if (failCnt > 3 ) {
					failCnt = 0;
					readFail(res,getLexicon().getText("readProxyExt.error.noResponse"));
				} 
				controller.setConnectionId("");
				controller.setSessionHandle("");
				controller.ping();
			}
		
		} catch (Exception e) {
			readFail(res,e.toString());
		}
	}
	
	private void setOutputValue(AbReadResponse res){
		int lastBit = res.getReadBitValue();
		// Iterating a copy lets proxies be registered or removed while the values are being handed
		// out.
		for(BAbMicroProxyExt proxyExt : proxyVector.toArray(new BAbMicroProxyExt[0])){
			proxyExt.setOutputBitValue(res, lastBit);
		}
	}
	
	private void readFail(AbReadResponse res,String text){
		for(BAbMicroProxyExt proxyExt : proxyVector.toArray(new BAbMicroProxyExt[0])){
			proxyExt.readFail(text);
		}
	}
	
	
	public boolean isEmpty(){
		return proxyVector.size() == 0 ? true :false;
	}
	
	private BAbMicroDevice controller = null;
	private String startAddr;
	private Vector<BAbMicroProxyExt> proxyVector = new Vector<BAbMicroProxyExt>();
	private boolean subcribe = false;
	private int failCnt = 0;
}
