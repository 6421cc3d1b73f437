package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device extension that ties IQ points to the IQ device, folder and proxy types, so the framework
 * creates only these types beneath it.
 */
public class BIqPointDeviceExt
    extends BPointDeviceExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Baja Object Interface
////////////////////////////////////////////////////////////////    

  @Override
public Type getType() { return TYPE; }
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BIqPointDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /////////////////////////////////////////////////////////////////////////
    // addition
    /////////////////////////////////////////////////////////////////////////

    public final BIqNetwork getIqNetwork()
    {
        // The cast assumes this extension lives under a BIqNetwork; under any other network it
        // throws ClassCastException.
        return (BIqNetwork)getNetwork();
    }

    public final BIqDevice getIqDevice()
    {
        // The cast assumes the parent device is a BIqDevice, which getDeviceType declares below.
        return (BIqDevice)getDevice();
    }

    /////////////////////////////////////////////////////////////////////////
    // override BPointDeviceExt
    /////////////////////////////////////////////////////////////////////////
    /**
     * Type of associated BDriverDevice.
     */
    @Override
    public Type getDeviceType()
    {
        // Declares BIqDevice as the only device type this extension may sit under.
        return BIqDevice.TYPE;
    }

    /**
     * Type of associated BPointFolder.
     */
    @Override
    public Type getPointFolderType()
    {
        // New point folders under this extension are created as BIqPointFolder.
        return BIqPointFolder.TYPE;
    }

    /**
     * Type of associated BBasicProxyExt.
     */
    @Override
    public Type getProxyExtType()
    {
        // Points created here get BIqProxyExt subtypes as their proxy extension.
        return BIqProxyExt.TYPE;
    }

}
