/*
 * Device folder accepted only under a gateway network or another gateway folder, so folders can
 * nest while staying under their gateway.
 */
package com.welnodor.ab;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAbGatewayDeviceFolder extends BDeviceFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbGatewayDeviceFolder.class);

   /**
    * Any other parent is refused.
    */
   public boolean isParentLegal(BComponent parent)
   {
       if( parent instanceof BAbGateway ||
           parent instanceof BAbGatewayDeviceFolder )
           return true;
       return false;
   }
}
