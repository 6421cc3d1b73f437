/*
 * Device folder type for IQ TCP devices that adds only its own Niagara type registration to
 * BIqDeviceFolder.
 */
package com.welnodor.iqtcp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIqTcpDeviceFolder
  extends BIqDeviceFolder
{

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqTcpDeviceFolder.class);

  //endregion Type

}
