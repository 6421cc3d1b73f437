/*
 * Base for PLC proxy extensions. pollForData builds a CipPLCReadRequest for the tag, sends it
 * through the device and passes a good response to the subclass's setOutputValue. Bit proxies
 * subscribe to the device's poll group instead of the base polling, and each subscription is first
 * registered with the network, which can refuse it. When the tag name changes while running, the
 * value is marked stale, a faulted read is cleared, bit proxies are re-subscribed, and the new
 * name is kept in oldAddress.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbPlcDevice;
import com.welnodor.ab.messages.CipPLCReadRequest;
import com.welnodor.ab.messages.CipPLCReadResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcProxyExt is extension appended to proxy points
 */
@NiagaraType
public abstract class BAbPlcProxyExt extends BAbGatewayProxyExt
{
    /* ----------------------------------------------------------------
     * Type
     * ---------------------------------------------------------------- */

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAbPlcProxyExt.class);

    /* ----------------------------------------------------------------
     * Methods
     * ---------------------------------------------------------------- */

    /**
     * Gets BAbPlcPointDeviceExt is Parent
     */
    public final BAbPlcPointDeviceExt getAbPointDeviceExt() { return (BAbPlcPointDeviceExt)getDeviceExt(); }

    /**
     * Return BAbPlcPointDeviceExt.TYPE
     */
    @Override
    public Type getDeviceExtType()
    {
      // Ties PLC proxies to the PLC points device extension type.
      return BAbPlcPointDeviceExt.TYPE;
    }

    /**
     * Remembers the current tag name as the old address.
     */
    @Override
    public void started() throws Exception
    {
      super.started();
      // The tag name is stored here as written, while changed stores it upper-cased.
      oldAddress = getTagName();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (!isRunning())
            return;

        if (property == tagName) {
            // A new tag name makes the old value stale until the next read from the new address.
            setStale(true, null);
            // Only a faulted read is reset, so an error from the old address is not left on the
            // point.
            if (getReadValue().getStatus().isFault())
                readReset();

            // Runs while oldAddress still holds the previous name, which is replaced only on the
            // next line.
            checkSubscribe(context);
            oldAddress = getTagName().toUpperCase();
        }
    }

    public final String getOldAddress() {  return oldAddress; }

    // bit proxies are polled through the device's poll group, so a new tag name means re-subscribing there
    private void checkSubscribe(Context context) {
        // Other proxies need no action here because they are polled through the base subscription.
        if (this instanceof BAbPlcBitProxyExt) {
            try {
                ((BAbPlcDevice)getAbDevice()).unsubcribeOldToPollGroup(this);
                // Subscribing again after removal registers the bit proxy under its new tag name.
                readSubscribed(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } 
    }

    @Override
    public void readSubscribed(Context cx) throws Exception {
      // A point the licence service refuses is not polled.
      if (getAbNetwork().registerProxyExt(this)) return;
        if (!(this instanceof BAbPlcBitProxyExt)) {
            super.readSubscribed(cx);
        } else {
            ((BAbPlcDevice)getAbDevice()).subcribeToPollGroup(this);
        }
    }

    @Override
    public void readUnsubscribed(Context cx) throws Exception {
      // Every proxy type is unregistered from the network before its polling stops.
      getAbNetwork().unregisterProxyExt(this);
        if (!(this instanceof BAbPlcBitProxyExt)) {
            super.readUnsubscribed(cx);
        } else {
            ((BAbPlcDevice)getAbDevice()).unsubcribeToPollGroup(this);
        }
    }

    @Override
    protected void pollForData()
    {
        try
        {
            CipPLCReadRequest req = new CipPLCReadRequest(getAbDevice().getNode());
            req.setSessionHandle(getAbNetwork().getSessionHandle());
            req.setSenderContext(getAbNetwork().getMessageTag());
            req.setAddressItemData(getAbDevice().getConnectionId());
            // Tag names are sent upper-cased, so tank1 and TANK1 address the same tag.
            req.setAddress(this.getTagName().toUpperCase());

            CipPLCReadResponse res = (CipPLCReadResponse) getAbDevice().sendAbMessage(req);
            if (res != null) {
                // Error 0xfe and a missing response both start a device ping, but only when the
                // device is not already in ping state. Setting the flag first stops other proxies
                // polling the same device from sending more pings. On 0xfe the read value is left
                // as it was.
                if (res.getErrorCode() == 0xfe) {
                    if (!this.getAbDevice().isPingState()) {
                        this.getAbDevice().setPingState(true);
                        this.getAbDevice().ping();
                    }                  
                } else {
                    if (!res.isError()) {
                        this.setOutputValue(res);
                    } else {
                        // Other error codes fail the read, with lexicon text chosen by the code.
                        this.readFail(getLexicon().getText("SLC.readProxyExt.error." + res.getErrorCode()));
                    }
                }
            } else {
                readFail(getLexicon().getText("readProxyExt.error.noResponse"));
                if (!this.getAbDevice().isPingState()) {
                    this.getAbDevice().setPingState(true);
                    this.getAbDevice().ping();
                }
            }
        } catch (Exception ex) {
            // Exceptions fail the read with the exception text.
            readFail(ex.toString());
        }
    }

    /**
     * Handles a read response and updates the proxy value
     * 
     * @param res PLC proxy tag value
     */
    public abstract void setOutputValue(CipPLCReadResponse res);

    protected String oldAddress = "";
}
