/*
 * Reads a Micro/SLC data value into a numeric point, taking the integer, long or float field of
 * the response according to the dataType property (float by default). Bit-group responses are
 * ignored, and writes pass straight to the base class updateOutput.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
    name = "dataType",
    type = "BAbDataTypeEnum",
    defaultValue = "BAbDataTypeEnum.floatType")
public class BAbMicroNumericProxyExt extends BAbMicroProxyExt {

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

  public static final Type TYPE = Sys.loadType(BAbMicroNumericProxyExt.class);

  ////////////////////////////////////////////////////////////////
  // BAbMicroProxyExt
  ////////////////////////////////////////////////////////////////

  // data type ordinals: 0 integer, 1 long, 2 float
  public void setOutputValue(com.welnodor.ab.messages.AbReadResponse res) {
    javax.baja.status.BStatusNumeric newVal =
        (javax.baja.status.BStatusNumeric) getReadValue().newCopy();
    // The value is copied from the current read value so facets survive. If the ordinal matches
    // none of the three constants, the copied value is reported unchanged. A long is widened to
    // the numeric type, and a very large long may lose precision.
    if (getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
      newVal.setValue(res.getIntegerValue());
    } else if (getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE) {
      newVal.setValue(res.getLongValue());
    } else if (getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
      newVal.setValue(res.getFloatValue());
    }
    readOk(newVal);
  }

  /**
   * Does nothing, so numeric points take values only from setOutputValue.
   */
  public void setOutputBitValue(com.welnodor.ab.messages.AbReadResponse res, int lastBit) {}

  @Override
  public void updateOutput(BStatusValue value) {
    super.updateOutput(value);
  }
}
