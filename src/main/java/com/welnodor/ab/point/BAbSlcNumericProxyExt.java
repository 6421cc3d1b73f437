/*
 * Shows an SLC register as a numeric point and writes it back. setOutputValue picks the response
 * accessor from the dataType property and stores the result as the numeric value. updateOutput
 * encodes the written value with the same dataType and sends it in one write request.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipSLCReadResponse;
import com.welnodor.ab.messages.CipSLCWriteRequest;
import com.welnodor.ab.messages.CipSLCWriteResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Numeric proxy extension for SLC devices.
 */
@NiagaraType
@NiagaraProperty(
  name = "dataType",
  type = "BAbDataTypeEnum",
  defaultValue = "BAbDataTypeEnum.floatType"
)
public class BAbSlcNumericProxyExt extends BAbSlcProxyExt {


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
   * Defaults to float; the enum proxy defaults to integer instead.
   */
  public static final Property dataType = newProperty(0, BAbDataTypeEnum.floatType, null);


  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcNumericProxyExt.class);

  @Override
  public void setOutputValue(CipSLCReadResponse res) {
    BStatusNumeric newVal = (BStatusNumeric) getReadValue().newCopy();

    // data type ordinals: 0 integer, 1 long, 2 float
    if(getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE){
      newVal.setValue(res.getIntegerValue());
    }else if(getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE){
      // The long is widened to double, which is exact only up to 2^53 in magnitude.
      newVal.setValue(res.getLongValue());
    }else if(getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE){
      newVal.setValue(res.getFloatValue());
    }

    // With an unmatched ordinal, the copied previous number is reported again through readOk.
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
      // Reading and writing share dataType, so changing it changes both how polls are decoded and
      // how writes are encoded.
      req.setValue(getDataType(), value);
      
      CipSLCWriteResponse res = (CipSLCWriteResponse) getAbDevice().sendAbMessage(req);
      if (res != null) {
        if (!res.isError()) {

          writeOk(value);

          // Only a subscribed point is polled again to read the value back from the device.
          if(getParentPoint().isSubscribed() ) poll();
        
        }else {
          writeFail(getLexicon().getText("SLC.readProxyExt.error." + res.getErrorCode()));
        }
      }else{
        // A null response means no reply arrived, so it gets the generic no-response text rather
        // than an SLC error code.
        writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
      }
    }catch (Exception e) {
      writeFail(e.toString());
    }

  }
}
