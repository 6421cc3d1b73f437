/*
 * Reads a Micro/SLC data value into an enum point, converting the response according to the
 * dataType property (integer by default) into a BDynamicEnum ordinal. Bit values are ignored, and
 * writes go unchanged through the base class updateOutput.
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
    defaultValue = "BAbDataTypeEnum.integerType")
public class BAbMicroEnumProxyExt extends BAbMicroProxyExt {

  ////////////////////////////////////////////////////////////////
  // Property "dataType"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>dataType</code> property.
   * @see #getDataType
   * @see #setDataType
   */
  public static final Property dataType =
      newProperty(0, BAbDataTypeEnum.integerType, null);

  /**
   * Get the <code>dataType</code> property.
   * @see #dataType
   */
  public BAbDataTypeEnum getDataType() {
    // Returns the stored enum. Its ordinal selects both the conversion in setOutputValue and, on
    // PLC devices, the read address passed by the base poll.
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

  public static final Type TYPE = Sys.loadType(BAbMicroEnumProxyExt.class);

  ////////////////////////////////////////////////////////////////
  // BAbMicroProxyExt
  ////////////////////////////////////////////////////////////////

  // data type ordinals: 0 integer, 1 long, 2 float
  public void setOutputValue(com.welnodor.ab.messages.AbReadResponse res) {
    javax.baja.status.BStatusEnum newVal =
        (javax.baja.status.BStatusEnum) getReadValue().newCopy();
    // Long and float results are cast to int. For example, a float 3.9 becomes ordinal 3, and a
    // long outside the int range wraps. If the ordinal matches none of the three constants, the
    // copied value is reported unchanged through readOk.
    if (getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
      newVal.setValue(javax.baja.sys.BDynamicEnum.make(res.getIntegerValue()));
    } else if (getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE) {
      newVal.setValue(javax.baja.sys.BDynamicEnum.make((int) res.getLongValue()));
    } else if (getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
      newVal.setValue(javax.baja.sys.BDynamicEnum.make((int) res.getFloatValue()));
    }
    readOk(newVal);
  }

  /**
   * Does nothing, so a bit-group response never changes an enum point.
   */
  public void setOutputBitValue(com.welnodor.ab.messages.AbReadResponse res, int lastBit) {}

  @Override
  public void updateOutput(BStatusValue value) {
    super.updateOutput(value);
  }
}
