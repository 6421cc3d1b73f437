package com.welnodor.iqtcp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqGatewayDeviceFolder is iq gateway Folder, used for containing iq gateway devices.
 */
@NiagaraType
public class BIqGatewayDeviceFolder extends BIqDeviceFolder {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Type handle for a folder of gateway devices; it adds nothing to BIqDeviceFolder.
     */
    public static final Type TYPE = Sys.loadType(BIqGatewayDeviceFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
