/*
 * Decodes the raw value string that BIqProxyExt.doForceRead passes in for this point's id into an
 * enum value through IqUtil, and reports it as the proxy's read result.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///////////////////////////////////////////////////////////////// 
// Enum Extension
///////////////////////////////////////////////////////////////// 
@NiagaraType
public class BIqEnumProxyExt
    extends BIqProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Baja Object Interface
////////////////////////////////////////////////////////////////   

  @Override
  public Type getType() { return TYPE; }
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BIqEnumProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /////////////////////////////////////////////////////////////////////////
    // implement BIqProxyExt abstract method
    /////////////////////////////////////////////////////////////////////////
	@Override
	public void setOutValues(String responseValue) {

        try {
        	// Starts from a copy of the current read value so the live one is untouched until
        	// readOk; the cast expects an enum read value.
        	BStatusEnum newVal = (BStatusEnum)getReadValue().newCopy();
        	newVal.setValue(IqUtil.decodeEnumValue(responseValue));
            readOk(newVal);
        } catch (Exception e) {
        	// A string IqUtil cannot decode, or a read value of another type, faults the read with
        	// the exception text.
        	readFail(e.toString());
        }

	}

}
