package com.welnodor.ab.point;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAbBitProxyExt is used for the bit address on AB device.
 *
 */
public interface BIAbBitProxyExt extends BInterface{
  
  public static final Type TYPE = Sys.loadType(BIAbBitProxyExt.class);


  /**
   * Bit index within the addressed word.
   */
  public int getBit();
  public void setBit(int v);
}
