package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipPLCReadResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcBooleanProxyExt is PlcProxyExt for boolean points
 */
@NiagaraType
public class BAbPlcBooleanProxyExt extends BAbPlcProxyExt {

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAbPlcBooleanProxyExt.class);

    @Override
    public void setOutputValue(CipPLCReadResponse res)
    {
        BStatusBoolean newVal = (BStatusBoolean) getReadValue().newCopy();
        newVal.setValue(res.getBooleanValue());
        readOk(newVal);
    }

    /**
     * Writes are not supported for this point. The exception is thrown and caught here, printed
     * and reported as a failed write.
     */
    @Override
    public void updateOutput(BStatusValue value)
    {
        try {
            throw new Exception("PLC boolean writable not support");
        } catch (Exception ex) {
            ex.printStackTrace();
            writeFail(ex.toString());
        }
    }

}
