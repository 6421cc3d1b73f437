/*
 * Device folder allowed only under a Logix network or another Logix device folder, so nested
 * folders stay under the Logix network.
 */
package com.welnodor.ab;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAbLogixDeviceFolder
  extends BDeviceFolder
{
    
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbLogixDeviceFolder.class);
  
   public boolean isParentLegal(BComponent parent)
   {
       if( parent instanceof BAbLogixNetwork ||
           parent instanceof BAbLogixDeviceFolder )
           return true;
       return false;
   }
   
}
