/*
 * Declares a TCP network whose devices are BIqTcpDevice components kept in BIqTcpDeviceFolder
 * folders, with its own response timeout slot defaulting to 3000 ms. The device-side comm classes
 * cast their network to this type and connect to each device's own address.
 */
package com.welnodor.iqtcp;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "responseTimeout", 
                 type = "BRelTime", 
                 defaultValue = "BRelTime.make(3000)", 
                 facets = { @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)") })

public class BIqTcpNetwork extends BIqNetwork {

    @Override
    public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
    public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }
    // Overrides the base getter so the network's timeout comes from this slot.
    public static final Property responseTimeout = newProperty(0, BRelTime.make(3000), BFacets.make("showMilliseconds", BBoolean.TRUE));

    
    /**
     * Returns the default type used when creating a new device.
     */
    @Override
    public Type getDeviceType() { 
      return BIqTcpDevice.TYPE; 
    }

    @Override
    public Type getDeviceFolderType() { 
        return BIqTcpDeviceFolder.TYPE; 
    }
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIqTcpNetwork.class);
    

}
