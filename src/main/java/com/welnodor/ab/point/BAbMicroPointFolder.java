package com.welnodor.ab.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbMicroPointFolder is a container object that adds an AbMicro 
 * specific point extension.
 */
@NiagaraType
public class BAbMicroPointFolder
  extends BAbPointFolder
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Folder type for grouping Micro points, with no slots of its own.
   */
  public static final Type TYPE = Sys.loadType(BAbMicroPointFolder.class);

}
