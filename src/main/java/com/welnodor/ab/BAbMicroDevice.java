package com.welnodor.ab;

import com.welnodor.ab.enums.BAbPlcTypeEnum;
import com.welnodor.ab.messages.CipFwdOpenResponse;
import com.welnodor.ab.messages.CipMicroFwdOpenRequest;
import com.welnodor.ab.point.BAbMicroPointDeviceExt;
import com.welnodor.ab.point.BAbMicroProxyExt;
import com.welnodor.ab.point.BAbPointDeviceExt;
import com.welnodor.ab.point.BMicroPollGroup;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device reached over its own TCP session rather than through a gateway. A forward-open connection
 * is held in connectionId, which is cleared whenever status turns disabled or fault.
 */
@NiagaraType
@NiagaraProperties(
        {
                // connectionId is transient and read-only, so it starts empty on each station
                // start and is only filled by a successful forward-open response.
                @NiagaraProperty(
                        name = "connectionId",
                        type = "String",
                        defaultValue = "",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "plcType",
                        type = "BAbPlcTypeEnum",
                        defaultValue = "BAbPlcTypeEnum.slc500"
                ),
                @NiagaraProperty(
                        name = "points",
                        type = "BAbPointDeviceExt",
                        defaultValue = "new BAbMicroPointDeviceExt()",
                        override = true
                )
        })
@NiagaraAction(
        name = "fwdOpenRequest",
        flags = Flags.ASYNC | Flags.HIDDEN

)
public class BAbMicroDevice extends BAbTcpDevice {
    /* ---------------------------------------------------------------
     * Property "connectionId"
     * ---------------------------------------------------------------
     */

    /**
     * Slot for the {@code connectionId} property.
     */
    public static final Property connectionId = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

    @Override
    public String getConnectionId() {
        return getString(connectionId);
    }

    public void setConnectionId(String v) {
        setString(connectionId, v, null);
    }

    /* ---------------------------------------------------------------
     * Property "plcType"
     * ---------------------------------------------------------------
     */

    /**
     * Slot for the {@code plcType} property.
     * @see #getPlcType
     * @see #setPlcType
     */
    public static final Property plcType = newProperty(0, BAbPlcTypeEnum.slc500, null);

    /**
     * Get the {@code plcType} property.
     * @see #plcType
     */
    public BAbPlcTypeEnum getPlcType() {
        return (BAbPlcTypeEnum) get(plcType);
    }

    /**
     * Set the {@code plcType} property.
     * @see #plcType
     */
    public void setPlcType(BAbPlcTypeEnum v) {
        set(plcType, v, null);
    }

    /* ---------------------------------------------------------------
     * Property "points"
     * ---------------------------------------------------------------
     */

    /**
     * Slot for the {@code points} property.
     * @see #getPoints
     * @see #setPoints
     */
    public static final Property points = newProperty(0, new BAbMicroPointDeviceExt(), null);

    /**
     * Get the {@code points} property.
     * @see #points
     */
    @Override
    public BAbPointDeviceExt getPoints() {
        return (BAbPointDeviceExt) get(points);
    }

    /**
     * Set the {@code points} property.
     * @see #points
     */
    @Override
    public void setPoints(BAbPointDeviceExt v) {
        set(points, v, null);
    }


    /*
     * ---------------------------------------------------------------
     * Action "fwdOpenRequest"
     * ---------------------------------------------------------------
     */
    public static final Action fwdOpenRequest = newAction(Flags.ASYNC | Flags.HIDDEN, null);
    /**
     * Invoke the {@code fwdOpenRequest} action.
     */
    public void fwdOpenRequest() {
        invoke(fwdOpenRequest, null, null);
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

    public static final Type TYPE = Sys.loadType(BAbMicroDevice.class);

    public Type getNetworkType() {
        return BAbLogixNetwork.TYPE;
    }

    @Override
    public void changed(Property prop, Context context) {
        super.changed(prop, context);

        // Status changes that arrive before the component is running are ignored, so a saved
        // status cannot wipe the id during startup.
        if (!isRunning())
            return;

        if (prop == status) {
            // Once disabled or fatally faulted the connection is treated as gone; clearing the id
            // makes the next checkFwdMessage open a fresh one.
            if (isDisabled() || isFatalFault()) {
                setConnectionId("");
            }
        }
    }

    @Override
    public boolean hasConnectionId() {
        // An empty string means "no connection"; any non-empty id, whatever its content, counts as
        // open.
        return getConnectionId().length() > 0;
    }

    // Makes sure a session exists and then a forward-open connection. It blocks the calling thread
    // for about a second when no session exists yet.
    public void checkFwdMessage() {
        if (!hasSessionHandle()) {
            ping();
            try {
                // Gives the ping one second to set up a session before it is checked again.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the session check below still runs.
                e.printStackTrace();
            }
        }


        // Without a session no forward-open can be sent, so the device is marked failed instead.
        if (!hasSessionHandle()) {
            pingFail(getLexicon().get("network.nosession"));
            return;
        }

        // Only one forward-open is asked for while an id is held; the async action runs
        // doFwdOpenRequest.
        if (!hasConnectionId())
            fwdOpenRequest();
    }

    // Handler for the async fwdOpenRequest action. A null response, an error response and an
    // exception all mark the ping failed and leave the id unchanged.
    public void doFwdOpenRequest() {
        try {
            CipMicroFwdOpenRequest req = new CipMicroFwdOpenRequest();
            req.setSessionHandle(getSessionHandle());
            // The message tag goes in as sender context, so a response can be matched to its
            // request.
            req.setSenderContext(getMessageTag());

            CipFwdOpenResponse res = (CipFwdOpenResponse) sendAbMessage(req);
            if (res != null) {
                if (!res.isError()) {
                    setConnectionId(res.getId());
                } else {
                    pingFail(getLexicon().getText("device.fwdOpenResponseError"));
                }
            } else {
                pingFail(getLexicon().getText("device.fwdOpenNoResponse"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            pingFail(e.toString());
        }
    }

    // Proxies that share a tag name share one poll group, created on first use. The map is
    // locked across the lookup and insert, as in the two methods below.
    public void subcribeToPollGroup(BAbMicroProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getTagName();
            BMicroPollGroup pollGroup = (BMicroPollGroup) pollGroups.get(startAddr);
            if (pollGroup == null) {
                pollGroup = new BMicroPollGroup(this, startAddr);
                pollGroups.put(startAddr, pollGroup);
            }

            pollGroup.registerProxy(proxyExt);
        }
    }

    // Drops the group once its last proxy is removed.
    public void unsubcribeToPollGroup(BAbMicroProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getTagName();
            BMicroPollGroup pollGroup = (BMicroPollGroup) pollGroups.get(startAddr);
            if (pollGroup != null) {
                pollGroup.unregisterProxy(proxyExt);
                if (pollGroup.isEmpty())
                    pollGroups.remove(startAddr);
            }
        }
    }

    // Removes the proxy from the group keyed by its previous address, and drops the
    // group once it has no proxies left.
    public void unsubcribeOldToPollGroup(BAbMicroProxyExt proxyExt) {
        synchronized (pollGroups) {
            String startAddr = proxyExt.getOldAddress();
            BMicroPollGroup pollGroup = (BMicroPollGroup) pollGroups.get(startAddr);
            if (pollGroup != null) {
                pollGroup.unregisterProxy(proxyExt);
                if (pollGroup.isEmpty()) {
                    pollGroups.remove(startAddr);
                    pollGroup = null;
                }
            }
        }
    }
}
