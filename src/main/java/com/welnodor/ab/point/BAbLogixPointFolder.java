/*
 * Point folder type that BAbLogixPointDeviceExt names for Logix devices; it adds nothing beyond
 * registering its Niagara type.
 */
package com.welnodor.ab.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType	
public class BAbLogixPointFolder 
	extends BAbPointFolder
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbLogixPointFolder.class);
}
