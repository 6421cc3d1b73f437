/*
 * Polls and writes points on Micro/SLC/PLC devices through a connected session. The device's PLC
 * type picks either the CipMicroPLC or the CipMicroSLC request classes, and each request is
 * stamped with the device's session handle, connection id and message tag. Subclasses turn a
 * response into a point value via setOutputValue, or setOutputBitValue for grouped bit reads.
 * Subscription registers with the network and places bit extensions in a device poll group and all
 * others in the poll scheduler. failCnt tolerates up to three consecutive missing responses before
 * the read fails, and each missing response also clears the device connection and pings it.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbMicroDevice;
import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.enums.BAbPlcTypeEnum;
import com.welnodor.ab.messages.AbReadRequest;
import com.welnodor.ab.messages.AbReadResponse;
import com.welnodor.ab.messages.CipMicroPLCReadRequest;
import com.welnodor.ab.messages.CipMicroPLCWriteRequest;
import com.welnodor.ab.messages.CipMicroSLCReadRequest;
import com.welnodor.ab.messages.CipMicroSLCWriteRequest;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbMicroProxyExt is the abstract base class for all AbMicro
 * point extensions.
 */
@NiagaraType
public abstract class BAbMicroProxyExt
  extends BAbProxyExt
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbMicroProxyExt.class);

////////////////////////////////////////////////////////////////
// Property access
////////////////////////////////////////////////////////////////

  public final BAbMicroDevice getAbDevice() {
    // The cast assumes a BAbMicroDevice parent; any other device type throws ClassCastException.
    return (BAbMicroDevice)getDevice();
  }
  
////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception {
    super.started();
    
    // Resets the missed-response count on start, so earlier failures do not carry into a new run.
    failCnt = 0;
    oldAddress = getTagName();
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    
    if (!isRunning()) return;
    
    if (property == tagName) {
      // A new tag name restarts the missed-response count and marks the value stale. oldAddress is
      // assigned after checkSubscribe, so the regroup can still read the previous name.
      failCnt = 0;
      setStale(true, null);
      if (getReadValue().getStatus().isFault()) readReset();
      checkSubscribe(context);
      // Stored as typed, the same key the device's poll groups use.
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

    // Only BAbMicroBitProxyExt instances are regrouped. Exceptions are printed and swallowed, so
    // the property change itself still completes.
    if(this instanceof BAbMicroBitProxyExt){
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
        // Runs only when registerProxyExt returns false. Bit extensions join a device poll group;
        // all others are subscribed one by one to the poll scheduler.
        if(this instanceof BAbMicroBitProxyExt){
          getAbDevice().subcribeToPollGroup(this);
        }
        else getAbDevice().getPollScheduler().subscribe(this);
      }

  public void readUnsubscribed(Context cx)
    throws Exception
  {      
      // Unregisters from the network first, then leaves whichever poll mechanism readSubscribed
      // chose.
      getAbNetwork().unregisterProxyExt(this);

      if(this instanceof BAbMicroBitProxyExt){
        getAbDevice().unsubcribeToPollGroup(this);
      }
      else getAbDevice().getPollScheduler().unsubscribe(this);
    }
  
////////////////////////////////////////////////////////////////
// Poll
////////////////////////////////////////////////////////////////

  public abstract BAbDataTypeEnum getDataType();
  
  public void poll()
  {
    // Order matters here. An unoperational point does nothing, an empty tag name fails the read,
    // the device then gets a chance to handle a pending forward message, and without a connection
    // id the poll returns with no status change.
    if (isUnoperational()) return;
    
    if(getTagName().length() == 0) {
      readFail(getLexicon().getText("readProxyExt.error.address"));
      return;
    }
    getAbDevice().checkFwdMessage();
    
    if(!getAbDevice().hasConnectionId()) return;
        
    // plc type ordinal 0 is PLC, otherwise SLC
    boolean isPlc = getAbDevice().getPlcType().getOrdinal() == BAbPlcTypeEnum.PLC_5;
        
    try
    {
      // PLC reads pass the data type with the address, while SLC reads pass the literal 1.
      AbReadRequest req;
      if(isPlc) {
        req = new CipMicroPLCReadRequest();
        req.setSessionHandle(getAbDevice().getSessionHandle());
        req.setAddressItemData(getAbDevice().getConnectionId());
        req.setSenderContext(getAbDevice().getMessageTag());
        
        ((CipMicroPLCReadRequest)req).setAddress(getTagName(), getDataType());
      }
      else{
        req = new CipMicroSLCReadRequest();
        req.setSessionHandle(getAbDevice().getSessionHandle());
        req.setAddressItemData(getAbDevice().getConnectionId());
        req.setSenderContext(getAbDevice().getMessageTag());
        
        ((CipMicroSLCReadRequest)req).setAddress(getTagName(),1);
      }
      
      AbReadResponse res = (AbReadResponse)getAbDevice().sendAbMessage(req);
      if(res != null){
        // Any response, even an error, clears the missed-response count.
        failCnt = 0;
        if (!res.isError()){
          setOutputValue(res);
        } 
        else if(res.getErrorCode() == 0xfe){
          // Error code 0xfe reopens the connection via fwdOpenRequest instead of failing the read.
          // Other codes map to a lexicon key such as "SLC.readProxyExt.error.16" for code 16 on an
          // SLC.
          getAbDevice().fwdOpenRequest();
        }
        else if(isPlc)readFail(getLexicon().getText("PLC.readProxyExt.error."+res.getErrorCode()));
        else readFail(getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
      }
      else{
        // Example: three null responses in a row only increment failCnt to 3, and the fourth makes
        // it 4 (> 3), fails the read and resets it to 0. Every null response also clears the
        // connection id and session handle and pings the device, so the next polls stop at the
        // hasConnectionId check until a connection is re-established.
        failCnt++;
        if(failCnt > 3){
          readFail(getLexicon().getText("readProxyExt.error.noResponse"));
          failCnt = 0;
        }

        getAbDevice().setConnectionId("");
        getAbDevice().setSessionHandle("");
        getAbDevice().ping();
      }
    }
    catch (Exception x) {
      // Any exception while building or sending the request becomes a read failure carrying the
      // exception text.
      readFail(x.toString());
    }
  }

  public abstract void setOutputValue(AbReadResponse res);
  
  public abstract void setOutputBitValue(AbReadResponse res, int lastBit);
  
  @Override
  public boolean write(Context cx)
    throws Exception
  {
    // In any mode other than readonly, a write is refused (returns false) when the write value has
    // null status or the device lacks either a session handle or a connection id.
    if (getMode() != BReadWriteMode.readonly)
    {
      BStatusValue out = getWriteValue();
      if (out.getStatus().isNull()) return false;
      
      if(!getAbDevice().hasSessionHandle() || !getAbDevice().hasConnectionId()) return false;
    }
    return super.write(cx);
  }

  public void doWrite(BStatusValue out)
  {
    if (isUnoperational()) return;
    updateOutput(out);
  }
  
  /**
   * Builds a PLC or SLC write request to match the read path, with the same session handle,
   * connection id, message tag and untrimmed tag name. Error responses reuse the PLC/SLC read
   * error lexicon keys.
   */
  public void updateOutput(BStatusValue value){
    boolean isPlc = getAbDevice().getPlcType().getOrdinal() == BAbPlcTypeEnum.PLC_5;
    try
    {
      AbReadRequest req;
      if(isPlc){
        req = new CipMicroPLCWriteRequest();
        req.setSessionHandle(getAbDevice().getSessionHandle());
        req.setAddressItemData(getAbDevice().getConnectionId());
        req.setSenderContext(getAbDevice().getMessageTag());
        ((CipMicroPLCWriteRequest)req).setAddress(getTagName());
        ((CipMicroPLCWriteRequest)req).setValue(value);
      }
      else{
        req = new CipMicroSLCWriteRequest();
        req.setSessionHandle(getAbDevice().getSessionHandle());
        req.setAddressItemData(getAbDevice().getConnectionId());
        req.setSenderContext(getAbDevice().getMessageTag());
        ((CipMicroSLCWriteRequest)req).setAddress(getTagName());
        ((CipMicroSLCWriteRequest)req).setValue(value);
      }
      AbReadResponse res = (AbReadResponse)getAbDevice().sendAbMessage(req);
      if(res != null){
        if (!res.isError()){
          writeOk(value);
          // A good write on a subscribed parent point triggers an immediate poll, so the read
          // value is refreshed from the device.
          if(getParentPoint().isSubscribed()) poll();
        }
        else if(isPlc)writeFail(getLexicon().getText("PLC.readProxyExt.error."+res.getErrorCode()));
        else writeFail(getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
      }
      else
        writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
    }
    catch (Exception x) {
      writeFail(x.toString());
    }
  }

  protected String oldAddress  = "";
  /**
   * Consecutive null read responses since the last response, start or tag change. It is shared by
   * poll only and is never written by the write path.
   */
  private int failCnt = 0;
}
