/*
 * Polls one SLC address and hands successful responses to the subclass's setOutputValue. Bit
 * proxies are read through the device's poll group, while all other types use the inherited
 * per-point subscription, and both paths first register with the network. When the tag name
 * changes while running, the point is marked stale and a faulted read is reset. Bit proxies are
 * then moved to the new address, and only after that does oldAddress record the new name.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbSlcDevice;
import com.welnodor.ab.messages.CipSLCReadRequest;
import com.welnodor.ab.messages.CipSLCReadResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base proxy extension for SLC devices.
 */
@NiagaraType

public abstract class BAbSlcProxyExt extends BAbGatewayProxyExt {


  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcProxyExt.class);


  public final BAbSlcPointDeviceExt getAbPointDeviceExt() {
    return (BAbSlcPointDeviceExt)getDeviceExt();
  }

  @Override
  public Type getDeviceExtType() {
    return BAbSlcPointDeviceExt.TYPE;
  }

  @Override
  public void started() throws Exception {
    super.started();

    // Stored as typed, while changed() stores it upper-cased.
    oldAddress = getTagName();
  }


  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    if (!isRunning()) return;

    if (property == tagName) {
      setStale(true, null);
      
      // check component status
      if ( getReadValue().getStatus().isFault() )
        readReset();
      
      // Runs before oldAddress is overwritten, so getOldAddress still returns the previous name
      // during the move.
      checkSubscribe(context);

      oldAddress = getTagName().toUpperCase();

      return;
    }
  }

  public final String getOldAddress(){
    return oldAddress;
  }

  private void checkSubscribe(Context context){
    if(this instanceof BAbSlcBitProxyExt){
      try{
        // unsubcribe old address to poll group
        ((BAbSlcDevice)getAbDevice()).unsubcribeOldToPollGroup(this);

        // subscribe to new address
        readSubscribed(context);

      }catch(Exception e){
        e.printStackTrace();
      }

    }
  }

  @Override
  public void readSubscribed(Context cx)  throws Exception{
      // A point the licence service refuses is not polled.
      if (getAbNetwork().registerProxyExt(this)) return;

    if(!(this instanceof BAbSlcBitProxyExt)){
      super.readSubscribed(cx); 

    }else{
      // use Poll Group
      ((BAbSlcDevice)getAbDevice()).subcribeToPollGroup(this);
    }

  }

  @Override
  public void readUnsubscribed(Context cx) throws Exception{
      getAbNetwork().unregisterProxyExt(this);

    // The network unregistration above runs for every type; only this second step depends on
    // whether the point is a bit proxy.
    if(!(this instanceof BAbSlcBitProxyExt)){
      super.readUnsubscribed(cx); 

    }else{ // use Poll Group
      ((BAbSlcDevice)getAbDevice()).unsubcribeToPollGroup(this);
    }

  }


  @Override
  protected void pollForData() {

    try {

      CipSLCReadRequest req = new CipSLCReadRequest(getAbDevice().getNode());
      req.setSessionHandle(getAbNetwork().getSessionHandle());
      req.setSenderContext(getAbNetwork().getMessageTag());
      req.setAddressItemData(getAbDevice().getConnectionId());
      req.setAddress(getTagName().toUpperCase());

      CipSLCReadResponse res = (CipSLCReadResponse)getAbDevice().sendAbMessage(req);
      if (res != null) {

          // Error 0xfe gives no readFail and only starts a device ping. setPingState(true) is set
          // before the ping, so other points polling in the meantime do not ping again.
          if(res.getErrorCode() == 0xfe ){
            if(getAbDevice().isPingState() == false ){
              getAbDevice().setPingState(true);
              getAbDevice().ping();
            }
          }else if (!res.isError()) {
            setOutputValue(res);
          }else {
            readFail(getLexicon().getText("SLC.readProxyExt.error." + res.getErrorCode() ) );
          }
      }else{
        readFail(getLexicon().getText("readProxyExt.error.noResponse"));
        // A missing response both fails the read and starts a ping under the same ping-state
        // guard.
        if(getAbDevice().isPingState() == false ){
          getAbDevice().setPingState(true);
          getAbDevice().ping();
        }
      }
      
    }catch (Exception e) {
      readFail(e.toString());
    }
  }

  public abstract void setOutputValue(CipSLCReadResponse res);

  /**
   * Stays empty until started() runs.
   */
  protected String oldAddress = "";

  /**
   * Does nothing; subclasses that accept writes override it.
   */
  @Override
  public void updateOutput(BStatusValue value) {
  }

}
