/*
 * Shows an SLC register as an enum point and writes it back. On each poll, setOutputValue reads
 * the response with the accessor that matches the dataType property and turns the number into a
 * dynamic enum ordinal. updateOutput encodes the written value with that same dataType and sends a
 * single write request.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipSLCReadResponse;
import com.welnodor.ab.messages.CipSLCWriteRequest;
import com.welnodor.ab.messages.CipSLCWriteResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum proxy extension for SLC devices.
 */
@NiagaraType
@NiagaraProperty(
  name = "dataType",
  type = "BAbDataTypeEnum",
  defaultValue = "BAbDataTypeEnum.integerType"
)
public class BAbSlcEnumProxyExt extends BAbSlcProxyExt {


///////////////////////////////////////////////////////////////
// Property "dataType"
///////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code dataType} property.
   * @see #setDataType
   */
  public BAbDataTypeEnum getDataType() { return (BAbDataTypeEnum)get(dataType); }
  
  /**
   * Set the {@code dataType} property.
   * @see #getDataType
   */
  public void setDataType(BAbDataTypeEnum v) { set(dataType, v, null); }

  /**
   * Defaults to integer, while the numeric proxy defaults to float.
   */
  public static final Property dataType = newProperty(0, BAbDataTypeEnum.integerType, null);


  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcEnumProxyExt.class);

  @Override
  public void setOutputValue(CipSLCReadResponse res) {
    BStatusEnum newVal = (BStatusEnum) getReadValue().newCopy();

    // data type ordinals: 0 integer, 1 long, 2 float
    if(getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE){
      newVal.setValue(BDynamicEnum.make(res.getIntegerValue()));
    }else if(getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE){
      // The cast keeps the low 32 bits, so 4294967297 becomes ordinal 1.
      newVal.setValue(BDynamicEnum.make((int)res.getLongValue()));
    }else if(getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE){
      // The cast truncates toward zero: 3.9 gives ordinal 3 and -2.7 gives -2.
      newVal.setValue(BDynamicEnum.make((int)res.getFloatValue()));
    }

    // If the ordinal matches none of the three constants, the copied previous value is reported
    // again through readOk.
    readOk(newVal);
  }

   @Override
  public void updateOutput(BStatusValue value) {
    try {
      CipSLCWriteRequest req = new CipSLCWriteRequest(getAbDevice().getNode());
      req.setSessionHandle(getAbNetwork().getSessionHandle());
      req.setSenderContext(getAbNetwork().getMessageTag());
      req.setAddressItemData(getAbDevice().getConnectionId());
      req.setAddress(getTagName());
      req.setValue(getDataType(), value);
      
      CipSLCWriteResponse res = (CipSLCWriteResponse) getAbDevice().sendAbMessage(req);
      if (res != null) {
        if (!res.isError()) {

          writeOk(value);

          // After a successful write, a fresh poll runs only while the point is subscribed.
          if(getParentPoint().isSubscribed() ) poll();
        
        }else {
          // The lexicon key is built from the device's error code, so code 16 looks up
          // SLC.readProxyExt.error.16.
          writeFail(getLexicon().getText("SLC.readProxyExt.error." + res.getErrorCode()));
        }
      }else{
        writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
      }
    }catch (Exception e) {
      writeFail(e.toString());
    }

  }

}
