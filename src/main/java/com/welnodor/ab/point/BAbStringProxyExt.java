/*
 * Reads a Logix value as a number of the configured dataType and shows it as text, and writes are
 * ignored. The conversion uses String.valueOf, so the format follows Java's own rendering of int,
 * long and float.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipLogixReadResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Read-only Logix proxy extension that shows a numeric value as a string.
 */
@NiagaraType
@NiagaraProperty(
  name = "dataType",
  type = "BAbDataTypeEnum",
  defaultValue = "BAbDataTypeEnum.floatType"
)
public class BAbStringProxyExt extends BAbLogixProxyExt {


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

  public static final Property dataType = newProperty(0, BAbDataTypeEnum.floatType, null);


  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbStringProxyExt.class);

  public void setOutputValue(CipLogixReadResponse res){
    BStatusString newVal = (BStatusString) getReadValue().newCopy();

    // data type ordinals: 0 integer, 1 long, 2 float
    if(getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE){
      newVal.setValue(String.valueOf(res.getIntegerValue()) );
    }else if(getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE){
      newVal.setValue(String.valueOf(res.getLongValue()) );
    }else if(getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE){
      // A float of 21.5 becomes the text 21.5, while 1.0E10 keeps its exponent form, as
      // Float.toString gives it.
      newVal.setValue(String.valueOf(res.getFloatValue()) );
    }

    // An unmatched ordinal leaves the copied previous text in place before readOk.
    readOk(newVal);
  }


  /**
   * Empty, so a write to this point sends nothing and reports neither success nor failure.
   */
  protected void updateOutput(BStatusValue out) {}
}
