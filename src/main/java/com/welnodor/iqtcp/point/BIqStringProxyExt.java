/*
 * Stores the raw value string that BIqProxyExt.doForceRead passes in for this point's id directly
 * as a string point value, with no decoding step.
 */
package com.welnodor.iqtcp.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///////////////////////////////////////////////////////////////// 
// String Extension
///////////////////////////////////////////////////////////////// 
@NiagaraType
public class BIqStringProxyExt
extends BIqProxyExt
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Baja Object Interface
	////////////////////////////////////////////////////////////////   

	@Override
	public Type getType() { return TYPE; }
	/** Type for this object. */
	public static final Type TYPE = Sys.loadType(BIqStringProxyExt.class);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/////////////////////////////////////////////////////////////////////////
	// addition
	/////////////////////////////////////////////////////////////////////////

    @Override
    public void setOutValues(String responseValue) {

        try {
                // Copies the current read value so only readOk replaces the live one; the text is
                // kept exactly as the device returned it.
                BStatusString newVal = (BStatusString)getReadValue().newCopy();
                newVal.setValue(responseValue);
                readOk(newVal);
        } catch (Exception e) {
        	// A read value that is not a BStatusString fails the cast and faults the read with the
        	// exception text.
        	readFail(e.toString());
        }
	}
}
