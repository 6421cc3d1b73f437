/*
 * Proxy extension that reads one bit out of a Logix read response and reports it as a boolean.
 * setOutputValue copies the current read value and sets it from the response's bit at the
 * configured index. It then hands the copy to readOk, so the stored value changes only through
 * readOk. updateOutput is empty.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipLogixReadResponse;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty( name = "bit",
				  type = "int",
		          defaultValue = "0",
		          facets = @Facet( "BFacets.makeInt(0, 15)" )
)
public class BAbBitProxyExt 
	extends BAbLogixProxyExt 
	implements BIAbBitProxyExt
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////	
	/*+ @adPropDefinitions @ +*/
	public static final Property bit = newProperty(0, 0x0, BFacets.makeInt(0,15));	
	
	@Override
	public int getBit() { return getInt(bit); }
	@Override
	public void setBit(int v) { setInt(bit,v,null); }
	/*+ @/adPropDefinitions @ +*/
	

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbBitProxyExt.class);
	
	public void setOutputValue(CipLogixReadResponse res)
	{
		BStatusBoolean newVal = (BStatusBoolean)getReadValue().newCopy();
		newVal.setValue(res.getBitValue(getBit()));
		readOk( newVal );
	}

	@Override
	protected void updateOutput(BStatusValue out)
	{
		
	}
}
