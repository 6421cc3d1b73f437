package com.welnodor.ab.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbMicroBitPoint is the model of a standard AbMicroBitPoint result object.
 */

@NiagaraType
public class BAbMicroBitPoint
  extends BObject
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the Micro bit point object; it has no slots of its own.
   */
  public static final Type TYPE = Sys.loadType(BAbMicroBitPoint.class);
}
