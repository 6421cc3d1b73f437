package com.welnodor.iqtcp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIq3Device is IQ3 Controller type.
 */
@NiagaraType
public class BIq3Device extends BIqGatewayDevice {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Type handle for an IQ3 controller; it inherits gateway message routing and the network code
     * from BIqGatewayDevice and changes only the device code.
     */
    public static final Type TYPE = Sys.loadType(BIq3Device.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Return the controller type code.
     */
    @Override
    public int getDeviceCode() {
        // Same code that BIqGenericDevice returns for model ordinal 113, so both types send the
        // same device code for that model.
        return 0x74;
    }
}
