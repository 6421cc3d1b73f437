/*
 * A Niagara type that only registers itself through Sys.loadType and adds no properties or
 * behaviour of its own.
 */
package com.welnodor.ab.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType	
public class BAbBitWritable 
	extends BObject
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbBitWritable.class);
}
