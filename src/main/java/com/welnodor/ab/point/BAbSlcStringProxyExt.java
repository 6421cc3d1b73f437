/*
 * Maps an SLC read response to a string status value and refuses writes.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipSLCReadResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Read-only string proxy extension for SLC devices.
 */
@NiagaraType

public class BAbSlcStringProxyExt extends BAbSlcProxyExt {

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcStringProxyExt.class);

  @Override
  public void setOutputValue(CipSLCReadResponse res) {
    BStatusString newVal = (BStatusString) getReadValue().newCopy();

    newVal.setValue(res.getStringValue());

    readOk(newVal);
  }

   @Override
  public void updateOutput(BStatusValue value) {
    try{
      // Every write prints a stack trace and ends in writeFail with the exception's text; nothing
      // is sent to the device.
      throw new Exception("SLC string writable not support");
    }catch(Exception e){
      e.printStackTrace();
      writeFail(e.toString());
    }
  }

}
