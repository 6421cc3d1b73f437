/*
 * Reads a Micro/SLC data value into a string point by formatting the integer, long or float field
 * of the response, chosen by the dataType property (float by default), with String.valueOf.
 * Bit-group responses are ignored, and writes use the base class updateOutput unchanged.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
    name = "dataType",
    type = "BAbDataTypeEnum",
    defaultValue = "BAbDataTypeEnum.floatType")
public class BAbMicroStringProxyExt extends BAbMicroProxyExt {

  ////////////////////////////////////////////////////////////////
  // Property "dataType"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>dataType</code> property.
   * @see #getDataType
   * @see #setDataType
   */
  public static final Property dataType =
      newProperty(0, BAbDataTypeEnum.floatType, null);

  /**
   * Get the <code>dataType</code> property.
   * @see #dataType
   */
  public BAbDataTypeEnum getDataType() {
    // Returns the stored enum. Its ordinal selects which response field setOutputValue formats,
    // and on PLC devices it is also passed with the read address.
    return (BAbDataTypeEnum) get(dataType);
  }

  /**
   * Set the <code>dataType</code> property.
   * @see #dataType
   */
  public void setDataType(BAbDataTypeEnum v) {
    set(dataType, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAbMicroStringProxyExt.class);

  ////////////////////////////////////////////////////////////////
  // BAbMicroProxyExt
  ////////////////////////////////////////////////////////////////

  // data type ordinals: 0 integer, 1 long, 2 float
  public void setOutputValue(com.welnodor.ab.messages.AbReadResponse res) {
    javax.baja.status.BStatusString newVal =
        (javax.baja.status.BStatusString) getReadValue().newCopy();
    // A float result of 2.5 becomes the text "2.5". If the ordinal matches none of the three
    // constants, the copied string is reported unchanged through readOk.
    if (getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
      newVal.setValue(String.valueOf(res.getIntegerValue()));
    } else if (getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE) {
      newVal.setValue(String.valueOf(res.getLongValue()));
    } else if (getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
      newVal.setValue(String.valueOf(res.getFloatValue()));
    }
    readOk(newVal);
  }

  /**
   * Does nothing, so a string point never takes a value from a bit-group response.
   */
  public void setOutputBitValue(com.welnodor.ab.messages.AbReadResponse res, int lastBit) {}
}
