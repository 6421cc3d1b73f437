/*
 * Groups SLC points and gives them typed access to the gateway network and the SLC device. Each
 * getter casts the framework's parent lookup and throws ClassCastException on any other type.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbGateway;
import com.welnodor.ab.BAbSlcDevice;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point folder for SLC devices.
 */
public class BAbSlcPointFolder
  extends  BPointFolder
{

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbSlcPointFolder.class);

  public final BAbGateway getAbNetwork() {
    return (BAbGateway) getNetwork();
  }

  public final BAbSlcDevice getAbDevice() {
    return (BAbSlcDevice) getDevice();
  }
}
