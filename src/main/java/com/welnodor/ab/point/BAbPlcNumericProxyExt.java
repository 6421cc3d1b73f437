/*
 * Connects a numeric proxy point to a PLC tag. setOutputValue turns the response into a double
 * according to the dataType property, and updateOutput encodes the point's value with that same
 * data type in a CipPLCWriteRequest. Polling itself runs in BAbPlcProxyExt, which calls
 * setOutputValue on each good response.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipPLCReadResponse;
import com.welnodor.ab.messages.CipPLCWriteRequest;
import com.welnodor.ab.messages.CipPLCWriteResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcNumericProxyExt is PlcProxyExt for numeric points
 */
@NiagaraType
@NiagaraProperty(name= "dataType", type="BAbDataTypeEnum", defaultValue = "BAbDataTypeEnum.floatType")
public class BAbPlcNumericProxyExt extends BAbPlcProxyExt {

    // region Property
    /** Slot: data type */
    public static final Property dataType = newProperty(0, BAbDataTypeEnum.floatType, null);

    /** Get the data type property of the proxy.  */
    public BAbDataTypeEnum getDataType() { return (BAbDataTypeEnum)get(dataType); }

    /** Set the data type property of the proxy. */
    public void setDataType(BAbDataTypeEnum v) { set(dataType, v, null); }

    // endregion Property

    // region Method
    @Override
    public Type getType() { return TYPE; }
    /**
     * The type handle returned by getType, loaded once from this class.
     */
    public static final Type TYPE = Sys.loadType(BAbPlcNumericProxyExt.class);

    @Override
    public void setOutputValue(CipPLCReadResponse res)
    {
        // Copies the current read value so status and facets are kept while the number is
        // replaced.
        BStatusNumeric newVal = (BStatusNumeric)getReadValue().newCopy();

        // Integer, long and float readings are all stored as the point's double value. Any other
        // dataType leaves the copied old value, which readOk still reports as good.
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
    public void updateOutput(BStatusValue value)
    {
        try
        {
            CipPLCWriteRequest req = new CipPLCWriteRequest(getAbDevice().getNode());
            req.setSessionHandle(getAbNetwork().getSessionHandle());
            req.setSenderContext(getAbNetwork().getMessageTag());
            req.setAddressItemData(getAbDevice().getConnectionId());
            req.setAddress(this.getTagName());
            // The same dataType used for reading decides how the written number is encoded.
            req.setValue(this.getDataType(), value);

            CipPLCWriteResponse res = (CipPLCWriteResponse) getAbDevice().sendAbMessage(req);
            if (res != null) {
                if (!res.isError()) {
                    this.writeOk(value);
                    if (this.getParentPoint().isSubscribed()) {
                        // A subscribed point is polled right after a good write so it shows the
                        // device's value.
                        this.poll();
                    }
                } else {
                    // Error text comes from the lexicon by code, e.g. SLC.readProxyExt.error.8 for
                    // code 8.
                    this.writeFail(getLexicon().getText("SLC.readProxyExt.error." + res.getErrorCode()));
                }
            } else {
                this.writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request fails the write with the
            // exception text.
            this.writeFail(ex.toString());
        }

    }

    //endregion Method


}
