/*
 * Decodes the raw value string that BIqProxyExt.doForceRead passes in for this point's id as a
 * floating-point number through IqUtil, and reports it as the proxy's read result.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///////////////////////////////////////////////////////////////// 
// Numeric Extension
///////////////////////////////////////////////////////////////// 
@NiagaraType
public class BIqNumericProxyExt
    extends BIqProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Baja Object Interface
////////////////////////////////////////////////////////////////   

  @Override
  public Type getType() { return TYPE; }
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BIqNumericProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /////////////////////////////////////////////////////////////////////////
    // implement BIqProxyExt abstract method
    /////////////////////////////////////////////////////////////////////////
	@Override
	public void setOutValues(String responseValue) {

        try {
        	// Copies the current read value so the live one is changed only through readOk; the
        	// cast expects a numeric read value.
        	BStatusNumeric newVal = (BStatusNumeric)getReadValue().newCopy();
            newVal.setValue(IqUtil.decodeFloatValue(responseValue));
            readOk(newVal);
        } catch (Exception e) {
        	// A malformed number string or a read value of another type ends here and faults the
        	// read with the exception text.
        	readFail(e.toString());
        }
    }

}
