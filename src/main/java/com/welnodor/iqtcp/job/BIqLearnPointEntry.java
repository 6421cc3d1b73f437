/*
 * Describes one point found by point discovery: a display name, the item string that addresses it,
 * a description, a numeric data type, the raw value read and a kids component for nested entries.
 * BIqLearnPointsJob creates these through the five-argument constructor, one for each point in a
 * learn response.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.BIqDevice;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name= "pointName", type= "String", defaultValue= ""),
	@NiagaraProperty(name= "item", type= "String", defaultValue= ""),	
	@NiagaraProperty(name= "description", type= "String", defaultValue= ""),
	@NiagaraProperty(name= "dataType", type= "int", defaultValue= "-1"),
	@NiagaraProperty(name= "rawValue", type= "String", defaultValue= ""),
	@NiagaraProperty(name= "kids", type= "BComponent", defaultValue= "new BComponent()")
})
public class BIqLearnPointEntry extends BComponent 
{

 	public final static Property pointName = newProperty(0, "",null);
	public String getPointName(){ return getString(pointName); }
	public void setPointName(String v){ setString(pointName, v, null); }

	public final static Property item = newProperty(0, "", null);
	public String getItem(){ return getString(item); }
	public void setItem(String v){ setString(item, v, null); }
	
	public final static Property description = newProperty(0, "", null);
	public String getDescription(){ return getString(description); }
	public void setDescription(String v){ setString(description, v, null); }
	
	public final static Property dataType = newProperty(0, -1, null);
	public int getDataType(){ return getInt(dataType); }
	public void setDataType(int v){ setInt(dataType, v, null); }
	
	public final static Property rawValue = newProperty(0, "", null);
	public String getRawValue(){ return getString(rawValue); }
	public void setRawValue(String v){ setString(rawValue, v, null); }

	// Defaults to an empty component, so a new entry starts with no children.
	public final static Property kids = newProperty(0, new BComponent(),null);
	public BComponent getKids(){ return (BComponent)get(kids); }
	public void setKids(BComponent v){ set(kids, v, null); }
	
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BIqLearnPointEntry.class);
	
	
	public BIqLearnPointEntry(){}

	// Leaves pointName and rawValue at their empty defaults.
	public BIqLearnPointEntry(String item, int dataType,String desc)
	{
		this.setItem(item);
		this.setDataType(dataType);
		this.setDescription(desc);
	}
	// Uses desc as the point name only when it is longer than two characters, and the id
	// otherwise; item is built as id(prop). E.g. id S1, prop V and desc Room give name Room and
	// item S1(V), while desc ab gives name S1. desc must not be null.
	public BIqLearnPointEntry(String id, String prop, int dataType,String desc,String value)
	{
	    if(desc.length() > 2)
	    {
	    	 this.setPointName(desc);
	    }
	    else
	    {
	    	this.setPointName(id);
	    }
		this.setItem(id+'('+prop+')');
		this.setDataType(dataType);
		this.setDescription(desc);
		this.setRawValue(value);
	}

	// Ignores this entry's own children: it asks the device to fetch the given entry and returns
	// the BIqLearnPointEntry children of the fetched result.
	public BIqLearnPointEntry[] getChildren(BIqDevice device,BIqLearnPointEntry entry)
	{
		BIqLearnPointEntry res = device.fetch(entry);
		
		return res.getChildren(BIqLearnPointEntry.class);
	}
}
