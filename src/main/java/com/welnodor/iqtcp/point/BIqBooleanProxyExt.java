/*
 * Decodes the raw value string that BIqProxyExt.doForceRead passes in for this point's id into a
 * boolean, and reports it through the proxy's read result.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
///////////////////////////////////////////////////////////////// 
// Boolean Extension
///////////////////////////////////////////////////////////////// 
public class BIqBooleanProxyExt
    extends BIqProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Baja Object Interface
////////////////////////////////////////////////////////////////   

  @Override
public Type getType() { return TYPE; }
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BIqBooleanProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /////////////////////////////////////////////////////////////////////////
    // implement BIqProxyExt abstract method
    /////////////////////////////////////////////////////////////////////////

	@Override
	public void setOutValues(String responseValue) {

        try {
            // Copies the current read value so the live one is not changed before readOk; the cast
            // expects a boolean read value.
            BStatusBoolean newVal = (BStatusBoolean)getReadValue().newCopy();
            newVal.setValue(IqUtil.decodeBooleanValue(responseValue));
            readOk(newVal);
        } catch (Exception e) {
        	// Any decode or cast failure faults the read with the exception text instead of
        	// reaching the caller.
        	readFail(e.toString());
        }
    }

}
