/*
 * Registers a BObject type with the Niagara runtime and returns it from getType. It declares no
 * properties or behavior of its own.
 */
package com.welnodor.ab.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point object for writable bit points
 */
@NiagaraType
public class BAbMicroBitWritable
  extends BObject
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbMicroBitWritable.class);
}
