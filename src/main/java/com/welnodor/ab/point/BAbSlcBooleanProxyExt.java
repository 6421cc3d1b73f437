/*
 * Maps an SLC read response to a boolean status value and refuses writes.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipSLCReadResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Read-only boolean proxy extension for SLC devices.
 */
@NiagaraType

public class BAbSlcBooleanProxyExt extends BAbSlcProxyExt {

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcBooleanProxyExt.class);

  @Override
  public void setOutputValue(CipSLCReadResponse res) {
    BStatusBoolean newVal = (BStatusBoolean) getReadValue().newCopy();

    newVal.setValue(res.getBooleanValue());

    readOk(newVal);
  }

   @Override
  public void updateOutput(BStatusValue value) {
    try{
      // Throwing and catching at once means every write prints a stack trace and ends in writeFail
      // with text such as java.lang.Exception: SLC boolean writable not support. No request is
      // sent to the device.
      throw new Exception("SLC boolean writable not support");
    }catch(Exception e){
      e.printStackTrace();
      writeFail(e.toString());
    }
  }

}
