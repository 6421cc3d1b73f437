package com.welnodor.ab.point;

import com.welnodor.ab.BAbDevice;
import com.welnodor.ab.BAbNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPointFolder is default implementation of a folder node.
 */
public class BAbPointFolder extends BPointFolder
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbPointFolder.class);
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  /**
   * Get the parent AB network.
   */
  public final BAbNetwork getAbNetwork() { return (BAbNetwork)getNetwork(); }
  
  /**
   * Get the parent AB device.
   */
  public final BAbDevice getAbDevice() { return (BAbDevice)getDevice(); }

}
