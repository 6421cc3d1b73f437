/*
 * Ties every Allen-Bradley network to a shared license service. When the service starts, the
 * network makes sure a license service exists, adding one if needed. It gives itself a uuid the
 * first time and then subscribes to the service; when it stops, it unsubscribes. Proxy
 * registration is passed through to the license service. Subclasses supply the session handle and
 * message tag that devices put into their requests.
 */
package com.welnodor.ab;

import com.welnodor.ab.license.BAbLicenseService;
import com.welnodor.ab.point.BAbProxyExt;
import com.welnodor.ab.util.AbUtil;
import com.tridium.basicdriver.BBasicNetwork;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;

@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "uuid",
                        type = "String",
                        defaultValue = "",
                        flags = Flags.READONLY | Flags.HIDDEN | Flags.DEFAULT_ON_CLONE
                ),
                @NiagaraProperty(
                        name = "responseTimeout",
                        type = "BRelTime",
                        defaultValue = "BRelTime.make(4000)",
                        facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)"),
                        override = true
                )
        })
public abstract class BAbNetwork extends BBasicNetwork {

    /* ---------------------------------------------------------------
     * Property "uuid"
     * ---------------------------------------------------------------
     */

    /**
     * Slot for the {@code uuid} property.
     * @see #getUuid
     * @see #setUuid
     */
    public static final Property uuid = newProperty(Flags.READONLY |
            Flags.HIDDEN | Flags.DEFAULT_ON_CLONE, "", null);

    public String getUuid() {
        return getString(uuid);
    }

    public void setUuid(String v) {
        setString(uuid, v, null);
    }

    /* ---------------------------------------------------------------
     * Property "responseTimeout"
     * ---------------------------------------------------------------
     */

    /**
     * Slot for the {@code responseTimeout} property.
     * @see #getResponseTimeout
     * @see #setResponseTimeout
     */
    public static final Property responseTimeout = newProperty(0, BRelTime.make(4000),
            BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));

    /**
     * Get the {@code responseTimeout} property.
     * @see #responseTimeout
     */
    public BRelTime getResponseTimeout() {
        return (BRelTime) get(responseTimeout);
    }

    /**
     * Set the {@code responseTimeout} property.
     * @see #responseTimeout
     */
    public void setResponseTimeout(BRelTime v) {
        set(responseTimeout, v, null);
    }

    /*
    * ---------------------------------------------------------------
    * Type
    * ---------------------------------------------------------------
    */

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAbNetwork.class);


    // Setting the HIDDEN flag on the inherited upload and download slots hides them on every
    // concrete network built from this class.
    public BAbNetwork() {
        setFlags(BAbNetwork.upload, Flags.HIDDEN);
        setFlags(BAbNetwork.download, Flags.HIDDEN);
    }


    // Each call looks the service up again through Sys.getService, so the methods below repeat the
    // lookup rather than caching it.
    public BAbLicenseService geAbLicenseService() {
        return (BAbLicenseService) Sys.getService(BAbLicenseService.TYPE);
    }

    @Override
    public void serviceStarted() throws Exception {
        super.serviceStarted();


        // The bare lookup only tests whether the service exists. If it throws, a new license
        // service is added under the parent of the user service. If the user service is also
        // missing, that exception escapes serviceStarted.
        try {
            Sys.getService(BAbLicenseService.TYPE);
        } catch (ServiceNotFoundException e) {
            // No license service yet: install one beside the user service
            BComponent userService = Sys.getService(BUserService.TYPE);
            ((BComponent) userService.getParent()).add("AbLicenseService", new BAbLicenseService());
        }

        if (geAbLicenseService() != null) {
            // A uuid is assigned only while it is empty, so it stays fixed across restarts.
            // DEFAULT_ON_CLONE resets it on a copy, so a copied network gets a new key on its next
            // start.
            if (getUuid().length() == 0)
                setUuid(AbUtil.getUuidKey());

            geAbLicenseService().subscribeNetwork(this);
        }
    }

    @Override
    public void serviceStopped() throws Exception {
        // Failures from the lookup or the unsubscribe are swallowed, so super.serviceStopped still
        // runs.
        try {
            if (geAbLicenseService() != null)
                geAbLicenseService().unsubscribeNetwork(this);
        } catch (Exception e) {
        }

        super.serviceStopped();
    }

    // Devices read these at request-building time to stamp each outgoing message with the current
    // session and sender context.
    public abstract boolean hasSessionHandle();
    public abstract String getSessionHandle();
    public abstract int getMessageTag();


    // Returns whatever the license service decides. If the service is missing, the network is
    // marked config fatal and the proxy's read fails, and communication is stopped if it had
    // started. The method then returns true; an error while stopping is ignored.
    public final boolean registerProxyExt(BAbProxyExt proxyExt)
    {
        try {
            return geAbLicenseService().registerProxyExt(proxyExt);
        } catch (ServiceNotFoundException e) {
            configFatal("Missing License service");
            proxyExt.readFail("Missing License service");
            try {
                if (getComm().isCommStarted())
                    stopped();
            } catch (Exception e1) {
            }

            return true;
        }
    }

    // A missing license service is ignored here, so removing a proxy never fails for that reason.
    public final void unregisterProxyExt(BAbProxyExt proxyExt)
    {
        try {
            geAbLicenseService().unregisterProxyExt(proxyExt);
        } catch (ServiceNotFoundException e) {
        }
    }
}
