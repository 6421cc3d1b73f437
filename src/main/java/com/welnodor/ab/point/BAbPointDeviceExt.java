/*
 * Points device extension for AB devices on a BAbNetwork. It gives typed access to the parent
 * network and device. It names BAbDevice, BAbPointFolder and BAbProxyExt as the device, folder and
 * proxy extension types for its points.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbDevice;
import com.welnodor.ab.BAbNetwork;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPointDeviceExt is PointDeviceExt.
 */
public class BAbPointDeviceExt extends BPointDeviceExt
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * The type handle returned by getType, loaded once from this class.
   */
  public static final Type TYPE = Sys.loadType(BAbPointDeviceExt.class);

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

  /**
   * Return BAbDevice.TYPE
   */
  @Override
  public Type getDeviceType() { return BAbDevice.TYPE; }


  /**
   * Return BAbPointFolder.TYPE
   */
  @Override
  public Type getPointFolderType() { return BAbPointFolder.TYPE; }

  /**
   * Return BAbProxyExt.TYPE
   */
  @Override
  public Type getProxyExtType()
  {
    // Points created under this extension use BAbProxyExt as their proxy extension type.
    return BAbProxyExt.TYPE;
  }

}
