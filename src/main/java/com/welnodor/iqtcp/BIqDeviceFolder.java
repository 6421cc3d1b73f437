package com.welnodor.iqtcp;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqDeviceFolder is iq network Folder, used for containing iq devices.
 */
public class BIqDeviceFolder extends BDeviceFolder {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Type handle for a folder that holds IQ devices; it adds only typed access to the network.
     */
    public static final Type TYPE = Sys.loadType(BIqDeviceFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Get the Iq Network.
     */
    public final BIqNetwork getIqNetwork()
    {
        // Throws ClassCastException if the folder sits under a network that is not a BIqNetwork.
        return (BIqNetwork)getNetwork();
    }
}
