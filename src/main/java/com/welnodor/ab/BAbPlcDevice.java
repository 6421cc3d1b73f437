package com.welnodor.ab;

import com.welnodor.ab.messages.AbReadRequest;
import com.welnodor.ab.messages.CipPLCNodeRequest;
import com.welnodor.ab.point.BAbGatewayPointDeviceExt;
import com.welnodor.ab.point.BAbPlcPointDeviceExt;
import com.welnodor.ab.point.BAbPlcProxyExt;
import com.welnodor.ab.point.BPlcPollGroup;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specify a PLC device reached through a gateway.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "points",
        type = "BAbGatewayPointDeviceExt",
        defaultValue = "new BAbPlcPointDeviceExt()",
        override = true
)
public class BAbPlcDevice extends BAbGatewayDevice {
    /* ---------------------------------------------------------------
 * Property "points"
 * ---------------------------------------------------------------
 */

    /**
     * Slot for the {@code points} property.
     * @see #getPoints
     * @see #setPoints
     */

    public static final Property points = newProperty(0, new BAbPlcPointDeviceExt(), null);

    /**
     * Get the {@code points} property.
     * @see #points
     */
    @Override
    public BAbGatewayPointDeviceExt getPoints() {
        return (BAbGatewayPointDeviceExt) get(points);
    }

    /**
     * Set the {@code points} property.
     * @see #points
     */
    @Override
    public void setPoints(BAbGatewayPointDeviceExt v) {
        set(points, v, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAbPlcDevice.class);


    /**
     * Only a gateway or a gateway device folder may hold this device.
     */
    public boolean isParentLegal(BComponent parent) {
        return (parent instanceof BAbGateway || parent instanceof BAbGatewayDeviceFolder);
    }

    /**
     * Builds the read request for this node. It is routed through the gateway's session and
     * connection id, which may be empty if no connection is open yet.
     */
    @Override
    public AbReadRequest getRequestMessage() {

        CipPLCNodeRequest req;
        req = new CipPLCNodeRequest(getNode());
        req.setSessionHandle(getAbNetwork().getSessionHandle());
        req.setSenderContext(getAbNetwork().getMessageTag());
        req.setAddressItemData(getConnectionId());

        return req;
    }

    /**
     * Groups are keyed by the upper-cased tag name. Subscribe and unsubscribe lock pollGroups while
     * they add or remove a group.
     */
    public void subcribeToPollGroup(BAbPlcProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getTagName().toUpperCase();
            BPlcPollGroup pollGroup = (BPlcPollGroup) pollGroups.get(startAddr);
            if (pollGroup == null) {
                pollGroup = new BPlcPollGroup(this, startAddr);
                pollGroups.put(startAddr, pollGroup);
            }

            pollGroup.registerProxy(proxyExt);
        }
    }

    public void unsubcribeToPollGroup(BAbPlcProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getTagName().toUpperCase();
            BPlcPollGroup pollGroup = (BPlcPollGroup) pollGroups.get(startAddr);
            // An emptied group is removed from the map so that it is no longer polled.
            if (pollGroup != null) {
                pollGroup.unregisterProxy(proxyExt);
                if (pollGroup.isEmpty()) {
                    pollGroups.remove(startAddr);
                    pollGroup = null;
                }
            }
        }
    }

    /**
     * The old address is upper-cased, as the keys are. The group is kept even when it becomes empty.
     */
    public void unsubcribeOldToPollGroup(BAbPlcProxyExt proxyExt) {
        String startAddr = proxyExt.getOldAddress().toUpperCase();
        BPlcPollGroup pollGroup = (BPlcPollGroup) pollGroups.get(startAddr);
        if (pollGroup != null)
            pollGroup.unregisterProxy(proxyExt);

    }

}
