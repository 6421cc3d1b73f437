/*
 * Point device extension for gateway devices that casts the framework network to BAbGateway. Its
 * device accessor and its device, folder and proxy type getters all return null, so it binds no
 * concrete types.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbGateway;
import com.welnodor.ab.BAbGatewayDevice;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType	
public class BAbGatewayPointDeviceExt 
	extends BPointDeviceExt
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbGatewayPointDeviceExt.class);

	
	public final BAbGateway getAbNetwork() { return (BAbGateway)getNetwork(); }
	public BAbGatewayDevice getAbDevice() { return null; }
	
	public Type getDeviceType() { return null; }
	public Type getPointFolderType() { return null; }
	public Type getProxyExtType() { return null; }
}
