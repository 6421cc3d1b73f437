package com.welnodor.iqtcp;

import com.welnodor.iqtcp.enums.BIqModel;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqGenericDevice is iq device base impl used for modelless controllers.
 */
@NiagaraType
public class BIqGenericDevice extends BIqGatewayDevice {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Device type for controllers with no dedicated class; the code sent depends on the model
     * property, which successful pings update.
     */
    public static final Type TYPE = Sys.loadType(BIqGenericDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Get the controller type code derived from the model.
     */
    @Override
    public int getDeviceCode()
    {
        // Ordinal 113 is the same model value that isIq3Controller checks, so this device then
        // reports the same code as BIq3Device.
        if (getModel().getOrdinal() == BIqModel.IQ_3)
        {
            return 0x74;
        }
        // Any other model uses the generic value.
        return 0x76;
    }
}
