/*
 * Maps a single bit, 0 to 31, of a PLC word onto a boolean proxy point. Reads take the bit from
 * the polled response. Writes are a read-modify-write: read fetches the whole word into
 * lastBitValue, and updateOutput hands that word, the bit index and the new value to a
 * CipPLCWriteRequest, so updateOutput must call read first. Each request takes the node and
 * connection id from the device and the session handle and sender context from the network.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipPLCReadRequest;
import com.welnodor.ab.messages.CipPLCReadResponse;
import com.welnodor.ab.messages.CipPLCWriteRequest;
import com.welnodor.ab.messages.CipPLCWriteResponse;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcBitProxyExt is ProxyExt
 */
@NiagaraType
@NiagaraProperty(name = "bit", type = "int", defaultValue = "0", facets = { @Facet("BFacets.makeInt(0, 31)") })
public class BAbPlcBitProxyExt extends BAbPlcProxyExt
        implements BIAbBitProxyExt {

    /* -------------------------------------------------------------
     * Property
     * ------------------------------------------------------------- */

    public static final Property bit = newProperty(0, 0, BFacets.makeInt(0, 31));

    /** Get the bit property. */
    @Override
    public int getBit() { return getInt(bit); }

    /** Set the bit property. */
    @Override
    public void setBit(int v) { setInt(bit, v, null); }


    @Override
    public Type getType() { return TYPE; }
    // The type handle returned by getType, loaded once from this class.
    public static final Type TYPE = Sys.loadType(BAbPlcBitProxyExt.class);

    //region Method

    @Override
    public void setOutputValue(CipPLCReadResponse rsp) {
        BStatusBoolean newVal = (BStatusBoolean)getReadValue().newCopy();
        // The configured bit index selects which bit of the returned word becomes the boolean
        // value.
        newVal.setValue(rsp.getBitValue(this.getBit()));
        readOk(newVal);
    }

    // Returns true only when a response arrives without error. A missing response, an error
    // response or an exception all give false and leave lastBitValue unchanged.
    public boolean read()
    {
        try {
            CipPLCReadRequest req = new CipPLCReadRequest(getAbDevice().getNode());
            req.setSessionHandle(getAbNetwork().getSessionHandle());
            req.setSenderContext(getAbNetwork().getMessageTag());
            req.setAddressItemData(getAbDevice().getConnectionId());
            req.setAddress(this.getTagName());

            CipPLCReadResponse res = (CipPLCReadResponse) getAbDevice().sendAbMessage(req);
            if (res != null) {
                if (!res.isError()) {
                    // Keeps the raw word so the following write can rebuild it around the one
                    // changed bit.
                    this.lastBitValue = res.getRawValue();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void updateOutput(BStatusValue value)
    {
        // the current word is read first so the other bits are written back unchanged
        if (!this.read()) {
            // A failed read stops the write before any request is built, and it is reported with
            // the no-response text whatever the cause.
            writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
            return;
        }

        try
        {
            CipPLCWriteRequest req = new CipPLCWriteRequest(getAbDevice().getNode());
            req.setSessionHandle(getAbNetwork().getSessionHandle());
            req.setSenderContext(getAbNetwork().getMessageTag());
            req.setAddressItemData(getAbDevice().getConnectionId());
            req.setAddress(this.getTagName());
            // Passes the word just read so the request starts from the device's current contents.
            req.setBitValue(value, this.getBit(), lastBitValue);

            CipPLCWriteResponse res =  (CipPLCWriteResponse)getAbDevice().sendAbMessage(req);
            if (res != null) {
                if (!res.isError()) {
                    this.writeOk(value);
                    // Polling a subscribed point right away refreshes its boolean from the device
                    // after the write.
                    if (this.getParentPoint().isSubscribed()) {
                        this.poll();
                    }
                } else {
                    // The message text is looked up by error code, so code 5 looks up
                    // SLC.readProxyExt.error.5.
                    this.writeFail(getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
                }
            } else {
                writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
            }
        } catch (Exception ex) {
            // Exceptions from building or sending the request fail the write with the exception
            // text.
            this.writeFail(ex.toString());
        }
    }

    //endregion Method

    private int lastBitValue = 0;
}
