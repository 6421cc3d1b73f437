/*
 * Reads one bit of a Micro/SLC data word into a boolean point and writes single bits back with a
 * CipMicroSLCWriteRequest. The bit index is a property limited to 0..15 by its facets. A grouped
 * read arrives through setOutputBitValue, which also stores a lastBit value that the next write
 * passes to the request alongside the bit index. Writes to a device whose PLC type ordinal equals
 * PLC_5 are rejected with a write failure before any message is sent.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.enums.BAbPlcTypeEnum;
import com.welnodor.ab.messages.AbReadResponse;
import com.welnodor.ab.messages.CipMicroSLCWriteRequest;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbMicroBitProxyExt is the proxy extension that contains MicroBit information.
 */
@NiagaraType
@NiagaraProperty(name = "bit", type = "int", defaultValue = "0", facets = @Facet(value="BFacets.makeInt(0, 15)"))
public class BAbMicroBitProxyExt
  extends BAbMicroProxyExt implements BIAbBitProxyExt
{

////////////////////////////////////////////////////////////////
// Property "bit"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>bit</code> property.
   * @see #getBit
   * @see #setBit
   */
  public static final Property bit = newProperty(0, 0, BFacets.makeInt(0, 15));
  
  /**
   * Get the <code>bit</code> property.
   * @see #bit
   */
  public int getBit() { return getInt(bit); }
  
  /**
   * Set the <code>bit</code> property.
   * @see #bit
   */
  public void setBit(int v) { setInt(bit, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * getDataType returns null for this class, so no word data type is tied to a bit extension.
   */
  public static final Type TYPE = Sys.loadType(BAbMicroBitProxyExt.class);

  public void setOutputValue(AbReadResponse res)
  {
    // Copies the current read value so its facets are kept, replaces only the boolean taken from
    // response bit getBit(), and reports it with readOk.
    BStatusBoolean newVal = (BStatusBoolean)getReadValue().newCopy();
    newVal.setValue(res.getBitValue(getBit()));
    readOk(newVal);
  }
  
  public void setOutputBitValue(AbReadResponse res, int lastBit){
    BStatusBoolean newVal = (BStatusBoolean)getReadValue().newCopy();
    // Stores lastBit for use by the next updateOutput before publishing the bit, exactly as in
    // setOutputValue.
    lastBitValue = lastBit;
    newVal.setValue(res.getBitValue(getBit()));
    readOk(newVal);
  }

  public void updateOutput(BStatusValue value){
    // plc type ordinal 0 is PLC, which has no bit writes
    boolean isPlc = getAbDevice().getPlcType().getOrdinal() == BAbPlcTypeEnum.PLC_5;
    try
    {
      if(isPlc){
        throw new Exception("PLC bit writable not support");
      }
      CipMicroSLCWriteRequest req = new CipMicroSLCWriteRequest();
      req.setSessionHandle(getAbDevice().getSessionHandle());
      req.setAddressItemData(getAbDevice().getConnectionId());
      // This request takes the message tag through setSequenceCount, and the address is the
      // untrimmed tag name.
      req.setSequenceCount(getAbDevice().getMessageTag());
      req.setAddress(getTagName());
      // lastBitValue is 0 until setOutputBitValue has run at least once.
      req.setBitValue(value, getBit(),lastBitValue);
      AbReadResponse res = (AbReadResponse)getAbDevice().sendAbMessage(req);
      if(res != null){
        if (!res.isError()){
          writeOk(value);
          // After a good write, a subscribed parent point is polled right away so the read value
          // reflects the written bit.
          if(getParentPoint().isSubscribed()) poll();
        }
        else if(isPlc)writeFail(getLexicon().getText("PLC.readProxyExt.error."+res.getErrorCode()));
        else writeFail(getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
      }
      else writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
    }
    catch (Exception x) {
      writeFail(x.toString());
    }
  }

  public BAbDataTypeEnum getDataType() {
    return null;
  }
  
  // Private Implementation
  
  private int lastBitValue = 0;
}
