/*
 * Shares one poll of a single Logix address among every proxy registered for it. The first
 * registerProxy subscribes the group with the controller's poll scheduler, and the unregisterProxy
 * that empties the group unsubscribes it; the subcribe flag is guarded by the proxyVector lock.
 * Each poll sends one read request and passes the response, or a failure text, to each registered
 * proxy in turn.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbLogixDevice;
import com.welnodor.ab.messages.CipLogixReadRequest;
import com.welnodor.ab.messages.CipLogixReadResponse;
import com.tridium.basicdriver.util.BIBasicPollable;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Polls one Logix address and hands the response to all registered proxies.
 */
@NiagaraType

public class BLogixPollGroup extends BObject implements BIBasicPollable{

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BLogixPollGroup.class);

  public BLogixPollGroup(BAbLogixDevice controller, String startAddr)
  {
    this.controller = controller;
    this.startAddr = startAddr;
  }

  public BPollFrequency getPollFrequency()
  {
    return controller.getPollFrequency();
  }
  
  public void unregisterProxy(BAbLogixProxyExt proxyExt)
  {
    synchronized(proxyVector)
    {
      if (proxyVector.contains(proxyExt))
      {
        proxyVector.remove(proxyExt);
      }
      
      // if there are no more proxies, then unsubscribe
      if (subcribe && proxyVector.size()==0)
      {
        controller.getPollScheduler().unsubscribe(this);
        subcribe = false;
      }
    }
  }
    
  public void registerProxy(BAbLogixProxyExt proxyExt)
  {
    synchronized(proxyVector)
    {
      if (!proxyVector.contains(proxyExt))
      {
        proxyVector.addElement(proxyExt);
      }
      
      // Subscribe the first time we register any proxies
      if (!subcribe && proxyVector.size()>0)
      {
        controller.getPollScheduler().subscribe(this);
        subcribe = true;
      }
    }
  }


  public void poll(){

    // Without a session handle, no read is sent and no failure is reported. The polling thread
    // pings, waits one second and returns, and an interrupt during the wait is ignored.
    if(!controller.hasSessionHandle()){
      controller.ping();

      try{
        Thread.sleep(1000);
      }catch(InterruptedException e){}
      return;
    }

    CipLogixReadRequest req = 
      new CipLogixReadRequest(controller.getPort(), controller.getSlot());

    req.setSessionHandle(controller.getSessionHandle());
    req.setSenderContext(controller.getMessageTag());
    req.setAddress(startAddr);

    CipLogixReadResponse res = 
      (CipLogixReadResponse)controller.sendAbMessage( req);

    if(res != null){
      if(!res.isError()){
        setOutputValue(res);
      }else{
        readFail(getLexicon().getText("Logix.readProxyExt.error." + res.getErrorCode() ) );
      }
    }else{
      // A null response fails every proxy and pings the controller again on each such poll.
      readFail(getLexicon().getText("readProxyExt.error.noResponse"));
      // ping to device
      controller.ping();
    }
  }

  private void setOutputValue(CipLogixReadResponse res){
    // Iterates over a snapshot array, so proxies registered or removed during the loop do not
    // disturb it; Vector's own iterator would throw ConcurrentModificationException.
    for(BAbLogixProxyExt proxyExt : proxyVector.toArray(new BAbLogixProxyExt[0])){
      proxyExt.setOutputValue(res);
    }
  }

  private void readFail(String text){
    for(BAbLogixProxyExt proxyExt : proxyVector.toArray(new BAbLogixProxyExt[0])){
      proxyExt.readFail(text);
    }
  }

  public boolean isEmpty(){
    return proxyVector.size() == 0;
  }

  private BAbLogixDevice controller = null;
  private String startAddr;
  private Vector<BAbLogixProxyExt> proxyVector = new Vector<BAbLogixProxyExt>();
  /**
   * True while the group is subscribed with the poll scheduler; it is read and written only inside
   * synchronized(proxyVector).
   */
  private boolean subcribe = false;

}
