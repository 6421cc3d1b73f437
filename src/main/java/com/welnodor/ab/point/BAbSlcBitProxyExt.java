/*
 * Reads and writes one bit of an SLC word address as a boolean point. Reads come through the base
 * polling, and setOutputValue passes the configured bit index to the response. A write first calls
 * read() to load the raw word into lastBitValue. It then sends a write request carrying the new
 * value, the bit index and that word, so the two requests must run back to back on this object.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipSLCReadRequest;
import com.welnodor.ab.messages.CipSLCReadResponse;
import com.welnodor.ab.messages.CipSLCWriteRequest;
import com.welnodor.ab.messages.CipSLCWriteResponse;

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
 * Proxy extension for a single bit of an SLC word address.
 */
@NiagaraType
@NiagaraProperty(
  name = "bit",
  type = "int",
  defaultValue = "0",
  facets = @Facet("BFacets.makeInt(0, 15)")
)

public class BAbSlcBitProxyExt extends BAbSlcProxyExt implements BIAbBitProxyExt {


///////////////////////////////////////////////////////////////
// Property "bit"
///////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code bit} property.
   * @see #setBit
   */
   @Override
   public int getBit() {
    return getInt(bit);
  }

  /**
   * Set the {@code bit} property.
  
   * @see #getBit
   */
   @Override
  public void setBit(int v) {
    setInt(bit, v, null);
  }

  /**
   * Carries min 0 and max 15 facets, which give sixteen bit positions; the value is passed
   * unchanged to getBitValue and setBitValue.
   */
  public static final Property bit = newProperty(0, 0, BFacets.makeInt(0, 15));

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcBitProxyExt.class);

  @Override
  public void setOutputValue(CipSLCReadResponse res) {
    // Works on a copy of the current read value, so only the copy handed to readOk holds the new
    // boolean.
    BStatusBoolean newVal = (BStatusBoolean) getReadValue().newCopy();
    newVal.setValue(res.getBitValue(getBit()));

    readOk(newVal);
  }


  /**
   * Raw word from the most recent successful read(), which updateOutput passes to the write
   * request. It starts at 0 and is left unchanged when a read fails.
   */
  private int lastBitValue = 0;

  /**
   * Reads the current word so the other bits are kept when writing.
   */
  public boolean read() {
    try{

      CipSLCReadRequest req = new CipSLCReadRequest(getAbDevice().getNode());
      req.setSessionHandle(getAbNetwork().getSessionHandle());
      req.setSenderContext(getAbNetwork().getMessageTag());
      req.setAddressItemData(getAbDevice().getConnectionId());
      req.setAddress(getTagName());

      CipSLCReadResponse res = (CipSLCReadResponse)getAbDevice().sendAbMessage(req);
      // A null or error response leaves lastBitValue as it was and returns false; an exception is
      // printed and also gives false.
      if ((res == null) || res.isError()) return false;
      lastBitValue = res.getRawBitValue();
        
      return true;

    }catch(Exception e){
      e.printStackTrace();
    }
    return false;
  }

   @Override
  public void updateOutput(BStatusValue value)  {
    // When the word cannot be read, no write is sent, and the failure uses the no-response text
    // even if the device replied with an error.
    if( !read() ){
      writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
      return;
    }
    try {
      CipSLCWriteRequest req = new CipSLCWriteRequest(getAbDevice().getNode());
      req.setSessionHandle(getAbNetwork().getSessionHandle());
      req.setSenderContext(getAbNetwork().getMessageTag());
      req.setAddressItemData(getAbDevice().getConnectionId());
      req.setAddress(getTagName());
      req.setBitValue(value, getBit(), lastBitValue);
      
      CipSLCWriteResponse res = (CipSLCWriteResponse) getAbDevice().sendAbMessage(req);
      if (res != null) {
        if (!res.isError()) {
          writeOk(value);

          // Asks for a fresh read only while the point is subscribed.
          if(getParentPoint().isSubscribed() ) poll();
        
        }else {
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
