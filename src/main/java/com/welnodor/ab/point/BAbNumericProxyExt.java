/*
 * Links a numeric proxy point to a Logix controller tag. Reads arrive as a CipLogixReadResponse,
 * whose value is decoded according to the dataType property. Writes go out as a
 * CipLogixWriteRequest addressed by the device's port and slot. The device supplies the session
 * handle and sender context for each write and sends the message, and a missing response or a
 * session error makes the device ping.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipLogixReadResponse;
import com.welnodor.ab.messages.CipLogixWriteRequest;
import com.welnodor.ab.messages.CipLogixWriteResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbNumericProxyExt is ProxyExt for numeric points
 */
@NiagaraType
@NiagaraProperty(name= "dataType", type="BAbDataTypeEnum", defaultValue = "BAbDataTypeEnum.floatType")
public class BAbNumericProxyExt extends BAbLogixProxyExt
{
    /* ----------------------------------------------------------------
     * Property
     * ---------------------------------------------------------------- */

    /** Slot: dataType */
    public static final Property dataType = newProperty(0, BAbDataTypeEnum.floatType, null);

    /** Get the dataType property of the tagProxy.  */
    public BAbDataTypeEnum getDataType() { return (BAbDataTypeEnum)get(dataType); }

    /** Set the dataType property of the tagProxy. */
    public void setDataType(BAbDataTypeEnum v) { set(dataType, v, null); }

    //endregion Property

    //region Method
    @Override
    public Type getType() { return TYPE; }
    /**
     * The type handle returned by getType, loaded once from this class so the framework can
     * identify the component.
     */
    public static final Type TYPE = Sys.loadType(BAbNumericProxyExt.class);

    @Override
    public void setOutputValue(CipLogixReadResponse res)
    {
        // Works on a copy of the current read value so its status and facets carry over; only the
        // value is replaced before readOk publishes it. If dataType matches none of the three
        // ordinals below, the copy keeps the old value and is still reported as a good read.
        BStatusNumeric newVal = (BStatusNumeric) getReadValue().newCopy();
        if (this.getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
            newVal.setValue(res.getIntegerValue());
        } else if (this.getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE) {
            newVal.setValue(res.getLongValue());
        } else if (this.getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
            newVal.setValue(res.getFloatValue());
        }
        readOk(newVal);
    }

    @Override
    protected void updateOutput(BStatusValue out)
    {
        try
        {
            CipLogixWriteRequest req = new CipLogixWriteRequest(getPort(), getSlot());
            req.setSessionHandle(this.getAbDevice().getSessionHandle());
            req.setSenderContext(this.getAbDevice().getMessageTag());
            // The dataType property decides how the request encodes the outgoing value, matching
            // the decoding used on reads.
            req.setValue(out, this.getDataType());
            // Whitespace around the configured tag name is removed, so " Tank1 " addresses Tank1.
            req.setAddress(this.getTagName().trim());

            CipLogixWriteResponse res =  (CipLogixWriteResponse)this.getAbDevice().sendAbMessage(req);
            if (res != null) {
                if (res.isError() == false) {
                    this.writeOk(out);
                    // A subscribed point is polled right after a good write so its read value
                    // shows what the device now holds.
                    if (this.getParentPoint().isSubscribed()) {
                        this.poll();
                    }
                } else {
                    // Error code 0xfe fails the write with the device.noSession text and triggers
                    // a ping of the device; any other code is looked up in the lexicon by its
                    // number.
                    if (res.getErrorCode() == 0xfe) {
                        this.writeFail(getLexicon().get("device.noSession"));
                        this.getAbDevice().ping();
                    } else {
                        this.writeFail(getLexicon().getText("Logix.readProxyExt.error."+res.getErrorCode()));
                    }
                }
            } else {
                this.writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
                // A write with no response fails and also pings the device.
                this.getAbDevice().ping();
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request fails the write with the
            // exception text.
            this.writeFail(ex.toString());
        }
    }

    //endregion Method
}
