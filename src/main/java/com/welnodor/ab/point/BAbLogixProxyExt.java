/*
 * Reads Logix controller tags for a proxy point by building a CipLogixReadRequest from the
 * device's port, slot, session handle and message tag, sending it through the device, and handing
 * a good response to the subclass's setOutputValue. Subclasses also supply updateOutput, which
 * doWrite calls. On subscription the extension registers with the network and joins either a
 * device poll group (bit extensions) or the device poll scheduler. A tagName change marks the
 * point stale, clears a fault, regroups bit extensions, and only then records the new name in
 * oldAddress. Without a device session handle, a poll pings the device instead of reading.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbLogixDevice;
import com.welnodor.ab.BAbLogixNetwork;
import com.welnodor.ab.messages.CipLogixReadRequest;
import com.welnodor.ab.messages.CipLogixReadResponse;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Logix point extension.
 */
@NiagaraType
public abstract class BAbLogixProxyExt
    extends BAbProxyExt
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbLogixProxyExt.class);

////////////////////////////////////////////////////////////////
// Property access
////////////////////////////////////////////////////////////////
  
  public final BAbLogixNetwork getAbNetwork() {
    // These casts assume the extension sits under a Logix network, device and point device
    // extension; any other parent type throws ClassCastException here.
    return (BAbLogixNetwork)getNetwork();
  }

  public final BAbLogixDevice getAbDevice() {
    return (BAbLogixDevice)getDevice();
  }

  public final BAbLogixPointDeviceExt getAbPointDeviceExt() {
    return (BAbLogixPointDeviceExt)getDeviceExt();
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception {
    
    super.started();
    // Seeds oldAddress at start so the first tagName change has a previous name to compare
    // against.
    oldAddress = getTagName();
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    
    // Property changes made while the component is not running, such as during loading, skip the
    // resubscribe logic.
    if (!isRunning()) return;
    
    if (property == tagName) {
      // Marks the value stale and resets a faulted read so the next poll of the new tag starts
      // from a clean status. oldAddress is assigned last, so getOldAddress still returns the
      // previous name while checkSubscribe runs.
      setStale(true, null);
      if (getReadValue().getStatus().isFault()) readReset();
      checkSubscribe(context);
      oldAddress = getTagName();
    }
  }
  
  public final String getOldAddress(){
    return this.oldAddress;
  }

////////////////////////////////////////////////////////////////
// Poll Scheduling
////////////////////////////////////////////////////////////////

  // Bit points are polled in groups, so a changed tag name moves the point to its new group
  private void checkSubscribe(Context context){

    // Only BAbBitProxyExt instances are moved between poll groups. Other extensions stay with the
    // poll scheduler, which polls whatever the current tag name is. Exceptions are printed and
    // swallowed, so a failed regroup does not abort the property change.
    if(this instanceof BAbBitProxyExt){
      try {
        getAbDevice().unsubcribeOldToPollGroup(this);
        readSubscribed(context);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  public void readSubscribed(Context cx)
      throws Exception
    {      
      // A point the licence service refuses is not polled.
      if (getAbNetwork().registerProxyExt(this)) return;
        // Reached only when registerProxyExt returns false. Bit extensions join a device poll
        // group, and all others are subscribed individually to the device poll scheduler.
        if(this instanceof BAbBitProxyExt){
          getAbDevice().subcribeToPollGroup(this);
        }
        else getAbDevice().getPollScheduler().subscribe(this);
      }

  public void readUnsubscribed(Context cx)
    throws Exception
  {      
      // Unregisters from the network before leaving the poll group or scheduler, mirroring
      // readSubscribed in reverse.
      getAbNetwork().unregisterProxyExt(this);

      if(this instanceof BAbBitProxyExt){
        getAbDevice().unsubcribeToPollGroup(this);
      }
      else getAbDevice().getPollScheduler().unsubscribe(this);
    }
  
////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public int getPort() { return getAbDevice().getPort();  }

  public int getSlot() { return getAbDevice().getSlot();  }
  
  ////////////////////////////////////////////////////////////////
  // Poll
  ////////////////////////////////////////////////////////////////

  public void poll()
  {
    // An empty tag name fails the read with a lexicon message and sends nothing. The check uses
    // the untrimmed name, while the request below sends the trimmed one.
    if (isUnoperational()) return;
    
    if(getTagName().length() == 0) {
      readFail(getLexicon().getText("readError.logixProxyExt.address"));
      return;
    }

    // With no session handle, this poll cycle only pings the device and leaves the read value
    // unchanged.
    if(!getAbDevice().hasSessionHandle()){
      getAbDevice().ping();
    }
    else pollForData();
  }
  
  private void pollForData(){
    try
    {
      // The request carries the device's port and slot, session handle and message tag, with the
      // tag name trimmed of surrounding spaces.
      CipLogixReadRequest req = new CipLogixReadRequest(getPort(), getSlot());
      req.setSessionHandle(getAbDevice().getSessionHandle());
      req.setSenderContext(getAbDevice().getMessageTag());
      req.setAddress(getTagName().trim());
      
      CipLogixReadResponse res = (CipLogixReadResponse)getAbDevice().sendAbMessage(req);
      if(res != null){
        if (!res.isError()){
          setOutputValue(res);
        }
        else if(res.getErrorCode() == 0xfe){
          getAbDevice().ping();
        }
        else {
          readFail(getLexicon().getText("Logix.readProxyExt.error."+res.getErrorCode()));
        }
      }
      else{
        // A null response fails the read and also pings the device.
        readFail(getLexicon().getText("readProxyExt.error.noResponse"));
        getAbDevice().ping();
      }
    }
    catch (Exception x) {
      // Any exception during the exchange becomes a read failure carrying the exception text.
      readFail(x.toString());
    }
  }

  public abstract void setOutputValue(CipLogixReadResponse res);
  
  @Override
  public boolean write(Context cx)
    throws Exception
  {
    // In any mode other than readonly, a write is refused (returns false) when the write value has
    // null status or the device has no session handle. Readonly mode goes straight to the
    // superclass.
    if (getMode() != BReadWriteMode.readonly)
    {
      BStatusValue out = getWriteValue();
      if (out.getStatus().isNull()) return false;
      
      if(!getAbDevice().hasSessionHandle()) return false;
    }
    return super.write(cx);
  }

  public void doWrite(BStatusValue out)
  {
    // Nothing is sent while the point is unoperational.
    if (isUnoperational()) return;
    updateOutput(out);
  }

  protected abstract void updateOutput(BStatusValue value);
  
  /**
   * Previous tag name, kept unchanged in case.
   */
  protected String oldAddress  = "";
}
