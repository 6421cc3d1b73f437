/*
 * Ties SLC points to their device by supplying the device, point folder and proxy extension types,
 * and returns the parent device as a BAbSlcDevice.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbGatewayDevice;
import com.welnodor.ab.BAbSlcDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point device extension for SLC devices.
 */
public class BAbSlcPointDeviceExt extends BAbGatewayPointDeviceExt {

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAbSlcPointDeviceExt.class);

  @Override
  public final BAbGatewayDevice getAbDevice() {
    // The cast throws ClassCastException if the parent is not an SLC device.
    return (BAbSlcDevice) getDevice();
  }

  @Override
  public Type getDeviceType() {
    return BAbSlcDevice.TYPE;
  }
  
  @Override
  public Type getPointFolderType() {
    return BAbSlcPointFolder.TYPE;
  }

  @Override
  public Type getProxyExtType() {
    return BAbSlcProxyExt.TYPE;
  } 

}
