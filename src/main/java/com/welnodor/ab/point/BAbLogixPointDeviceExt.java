/*
 * Point device extension for Logix devices. It answers the framework's type queries with
 * BAbLogixDevice, BAbLogixPointFolder and BAbLogixProxyExt, so the device, folders and proxies
 * under it take those Logix types.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbLogixDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType  
public class BAbLogixPointDeviceExt 
  extends BAbPointDeviceExt
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbLogixPointDeviceExt.class);

	
	////////////////////////////////////////////////////////////////
	// Overrides
	////////////////////////////////////////////////////////////////
	public Type getDeviceType() { return BAbLogixDevice.TYPE; }
	
	public Type getPointFolderType() { return BAbLogixPointFolder.TYPE; }
    
    public Type getProxyExtType() { return BAbLogixProxyExt.TYPE; }
}
