/*
 * Point folder for IQ device points that adds typed getters for the network and device above it,
 * so code under the folder can reach IQ-specific members without casting.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIqPointFolder
    extends BPointFolder
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Baja Object Interface
////////////////////////////////////////////////////////////////   

  @Override
public Type getType() { return TYPE; }
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BIqPointFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /////////////////////////////////////////////////////////////////////////
    // addition
    /////////////////////////////////////////////////////////////////////////
    public final BIqNetwork getIqNetwork()
    {
        // The cast throws ClassCastException if the folder sits under a network that is not a
        // BIqNetwork.
        return (BIqNetwork)getNetwork();
    }

    public final BIqDevice getIqDevice()
    {
        return (BIqDevice)getDevice();
    }

}
