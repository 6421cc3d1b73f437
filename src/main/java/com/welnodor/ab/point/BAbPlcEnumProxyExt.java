/*
 * Connects an enum proxy point to a PLC tag. Reads are decoded into a BDynamicEnum ordinal
 * according to the dataType property, and writes are encoded with the same data type. Reads arrive
 * through setOutputValue from the shared polling in BAbPlcProxyExt. Writes build a
 * CipPLCWriteRequest from the device's node and connection id and the network's session handle and
 * sender context, send it through the device, and re-poll a subscribed point after success.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipPLCReadResponse;
import com.welnodor.ab.messages.CipPLCWriteRequest;
import com.welnodor.ab.messages.CipPLCWriteResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcEnumProxyExt is PlcProxyExt point type BStatusEnum
 */
@NiagaraType
@NiagaraProperty(name= "dataType", type="BAbDataTypeEnum", defaultValue = "BAbDataTypeEnum.integerType")
public class BAbPlcEnumProxyExt extends BAbPlcProxyExt
{
    /* ----------------------------------------------------------------
     * Property
     * ---------------------------------------------------------------- */


    /** Slot: dataType */
    public static final Property dataType = newProperty(0, BAbDataTypeEnum.integerType, null);

    /** Get the dataType property of the tagProxy.  */
    public BAbDataTypeEnum getDataType() { return (BAbDataTypeEnum)get(dataType); }

    /** Set the dataType property of the tagProxy. */
    public void setDataType(BAbDataTypeEnum v) { set(dataType, v, null); }

    /* ----------------------------------------------------------------
     * Type
     * ---------------------------------------------------------------- */

    @Override
    public Type getType() { return TYPE; }
    /**
     * The type handle returned by getType, loaded once from this class.
     */
    public static final Type TYPE = Sys.loadType(BAbPlcEnumProxyExt.class);

    /* ----------------------------------------------------------------
     * Methods
     * ---------------------------------------------------------------- */

    @Override
    public void setOutputValue(CipPLCReadResponse res) {
        // Copies the current read value so status and facets are kept and only the ordinal
        // changes.
        BStatusEnum newVal = (BStatusEnum) getReadValue().newCopy();

        if (this.getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE) {
            newVal.setValue(BDynamicEnum.make(res.getIntegerValue()));
        } else if (this.getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE) {
            // Long and float readings are narrowed to int by a Java cast, so a float of 3.7
            // becomes ordinal 3 and the fraction is dropped.
            newVal.setValue(BDynamicEnum.make((int) res.getLongValue()));
        } else if (this.getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE) {
            newVal.setValue(BDynamicEnum.make((int) res.getFloatValue()));
        }
        // When dataType matches none of the three ordinals, the copied old value is still reported
        // as a good read.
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
            // The data type is passed with the value so the request encodes the ordinal in the
            // tag's format.
            req.setValue(this.getDataType(), value);

            CipPLCWriteResponse res =  (CipPLCWriteResponse)getAbDevice().sendAbMessage(req);
            if (res != null) {
                if (!res.isError()) {
                    this.writeOk(value);
                    if (this.getParentPoint().isSubscribed()) {
                        // Re-polling a subscribed point makes its read value show the ordinal now
                        // held in the device.
                        this.poll();
                    }
                } else {
                    // The error code picks the lexicon key, so code 16 looks up
                    // SLC.readProxyExt.error.16.
                    this.writeFail(getLexicon().getText("SLC.readProxyExt.error."+res.getErrorCode()));
                }
            } else {
                // A write with no response fails; unlike a poll, no ping is sent here.
                writeFail(getLexicon().getText("writeProxyExt.error.noResponse"));
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request fails the write with its text.
            this.writeFail(ex.toString());
        }
    }
}
