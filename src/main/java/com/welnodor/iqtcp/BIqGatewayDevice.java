package com.welnodor.iqtcp;

import com.tridium.basicdriver.message.Message;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqGatewayDevice is controller which use iq gateway.
 */
@NiagaraType
public class BIqGatewayDevice extends BIqDevice
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Gateway-attached controller: all traffic goes through the network's synchronous send.
     */
    public static final Type TYPE = Sys.loadType(BIqGatewayDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * This method sends a synchronous message to the device through the network.
     */
    @Override
    public Message sendIqMessage(Message msg)
    {
        // Uses the network's default timeout, unlike the discovery sends below.
        return getIqNetwork().sendSync(msg);
    }

    @Override
    public Message sendIqDiscoverMessage(Message msg)
    {
        // Discovery uses the network's discovery timeout; the last argument, 0, is passed
        // unchanged to sendSync.
        return getIqNetwork().sendSync(msg, getIqNetwork().getDiscoverTimeout(), 0);
    }

    @Override
    public Message sendIqDiscoverMessage(Message msg, BRelTime timeout)
    {
        return getIqNetwork().sendSync(msg, timeout, 0);
    }

    /**
     * Get the controller network code from the gateway.
     */
    @Override
    public int getCnc()
    {
        // Requires the network to be a BIqTcpGateway; under any other BIqNetwork this cast throws.
        return ((BIqTcpGateway)getIqNetwork()).getCnc();
    }

    /**
     * Get the controller type code.
     */
    @Override
    public int getDeviceCode()
    {
        // Subclasses override this; this class itself returns 0.
        return 0;
    }
}
