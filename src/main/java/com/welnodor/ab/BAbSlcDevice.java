/*
 * Models an SLC controller reached through a gateway. It builds the read request its polls send
 * and files its proxies into shared poll groups. Each request takes the node, the network's
 * current session handle and message tag, and this device's connection id. Poll groups live in the
 * inherited pollGroups map, keyed by upper-cased tag name.
 */
package com.welnodor.ab;

import com.welnodor.ab.messages.AbReadRequest;
import com.welnodor.ab.messages.CipSLCNodeRequest;
import com.welnodor.ab.point.BAbGatewayPointDeviceExt;
import com.welnodor.ab.point.BAbSlcPointDeviceExt;
import com.welnodor.ab.point.BAbSlcProxyExt;
import com.welnodor.ab.point.BSlcPollGroup;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specify a Slc device reached through a gateway.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "points",
        type = "BAbGatewayPointDeviceExt",
        defaultValue = "new BAbSlcPointDeviceExt()",
        override = true
)
public class BAbSlcDevice extends BAbGatewayDevice {
    /* ---------------------------------------------------------------
     * Property "points"
     * ---------------------------------------------------------------
     */

    /**
     * Slot for the {@code points} property.
     * @see #getPoints
     * @see #setPoints
     */

    public static final Property points = newProperty(0, new BAbSlcPointDeviceExt(), null);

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

    /*
     * ---------------------------------------------------------------
     * Type
     * ---------------------------------------------------------------
     */

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAbSlcDevice.class);

    /**
     * The device may only be placed directly under a gateway or a gateway device folder.
     */
    public boolean isParentLegal(BComponent parent) {
        return (parent instanceof BAbGateway || parent instanceof BAbGatewayDeviceFolder);
    }

    @Override
    public AbReadRequest getRequestMessage() {
        // A new request is built on every call. Session handle and message tag are read from the
        // network at that moment, so a renewed session is picked up without extra work.
        CipSLCNodeRequest req;
        req = new CipSLCNodeRequest(getNode());
        req.setSessionHandle(getAbNetwork().getSessionHandle());
        req.setSenderContext(getAbNetwork().getMessageTag());
        // The device's connection id travels in the address item data of the request.
        req.setAddressItemData(getConnectionId());


        return req;
    }

    /**
     * Upper-casing the key lets tags that differ only in case share a group: "n7:0" and "N7:0"
     * both map to "N7:0". The lock covers the lookup and the insert together, so two proxies
     * cannot each create a group for one key.
     */
    public void subcribeToPollGroup(BAbSlcProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getTagName().toUpperCase();
            BSlcPollGroup pollGroup = (BSlcPollGroup) pollGroups.get(startAddr);
            if (pollGroup == null) {
                pollGroup = new BSlcPollGroup(this, startAddr);
                pollGroups.put(startAddr, pollGroup);
            }

            pollGroup.registerProxy(proxyExt);
        }
    }

    /**
     * Unlike the old-address variant, this removes the group once its last proxy is gone.
     */
    public void unsubcribeToPollGroup(BAbSlcProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getTagName().toUpperCase();
            BSlcPollGroup pollGroup = (BSlcPollGroup) pollGroups.get(startAddr);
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
     * This runs without the pollGroups lock, and an emptied group stays in the map.
     */
    public void unsubcribeOldToPollGroup(BAbSlcProxyExt proxyExt) {
        String startAddr = proxyExt.getOldAddress().toUpperCase();
        BSlcPollGroup pollGroup = (BSlcPollGroup) pollGroups.get(startAddr);
        if (pollGroup != null)
            pollGroup.unregisterProxy(proxyExt);
    }
}
