/*
 * Reads a PLC tag as text: each good response from the base polling is copied into the point's
 * string value through readOk.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipPLCReadResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcStringProxyExt is PlcProxyExt for String points
 */
@NiagaraType
public class BAbPlcStringProxyExt extends BAbPlcProxyExt {

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAbPlcStringProxyExt.class);

    @Override
    public void setOutputValue(CipPLCReadResponse res)
    {
        // The copy keeps the current status and facets while only the text is replaced.
        BStatusString newVal = (BStatusString) getReadValue().newCopy();
        newVal.setValue(res.getStringValue());
        readOk(newVal);
    }

    @Override
    public void updateOutput(BStatusValue value) {}

}
