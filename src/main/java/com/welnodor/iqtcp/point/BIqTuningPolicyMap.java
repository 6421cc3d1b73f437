/*
 * Holds the tuning policies for IQ points, starting with a defaultPolicy slot that is a
 * BIqTuningPolicy, and refuses any child component that is not a BIqTuningPolicy.
 */
package com.welnodor.iqtcp.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Limiting children to BIqTuningPolicy, and creating the default slot as one, matters because
 * BIqProxyExt.getPollFrequency casts the point's tuning policy to BIqTuningPolicy; a policy of
 * another type here would make that cast throw.
 */
@NiagaraType

@NiagaraProperty
(
  name = "defaultPolicy",
  type = "BTuningPolicy",
  defaultValue = "new BIqTuningPolicy()"
)
public class BIqTuningPolicyMap 
	extends BTuningPolicyMap
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "defaultPolicy"
	////////////////////////////////////////////////////////////////
	/**
	 * Slot for the {@code defaultPolicy} property.
	 */
	public static final Property defaultPolicy = newProperty(0, new BIqTuningPolicy(),null);

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	@Override
	public Type getType() { return TYPE; }
	/** Type for this object. */
	public static final Type TYPE = Sys.loadType(BIqTuningPolicyMap.class);
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	//////////////////////////////////////////////////////////////////
	//Component
	//////////////////////////////////////////////////////////////////

	public boolean isChildLegal(BComponent c) { return c instanceof BIqTuningPolicy; }
    
}
