/*
 * Carries the choices for a device discovery run as four struct properties that BIqLearnDevicesJob
 * reads. Setting local or all makes the job map the gateway's own LAN. Single, which wins over
 * all, limits the remote scan to the one LAN number held in lan, while all asks the gateway for
 * every LAN it knows.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name= "single", type= "boolean", defaultValue= "false"),
	@NiagaraProperty(name= "local", type= "boolean", defaultValue= "true"),
	@NiagaraProperty(name= "all", type= "boolean", defaultValue= "false"),
	@NiagaraProperty(name= "lan", type= "int", defaultValue= "0")
})
public class BIqDeviceDiscoverOption extends BStruct 
{
	public boolean getSingle(){ return getBoolean(single); }
	public void setSingle(boolean v){ setBoolean(single, v, null); }
	public static final Property single = newProperty(0, false,null);
	
	public boolean getLocal(){ return getBoolean(local); }
	public void setLocal(boolean v){ setBoolean(local, v, null); }
	// Defaults to true, so an option left untouched scans only the local LAN and no remote ones.
	public static final Property local = newProperty(0, true,null);	
	
	public boolean getAll(){ return getBoolean(all); }
	public void setAll(boolean v){ setBoolean(all, v, null); }
	public static final Property all = newProperty(0, false,null);	
	
	public int getLan(){ return getInt(lan); }
	public void setLan(int v){ setInt(lan, v, null); }
	// Read only when single is set; otherwise its value is ignored.
	public static final Property lan = newProperty(0, 0,null);

	public Type getType() { return TYPE; }	
	public static final Type TYPE = Sys.loadType(BIqDeviceDiscoverOption.class);
}
