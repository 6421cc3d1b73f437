/*
 * Records one controller found by device discovery as a component holding its LAN, its address on
 * that LAN (os), an identifier string, a version string and a model. BIqLearnDevicesJob builds one
 * for each controller that answers both a ping and a read of its R(D) value, and adds it to its
 * learnedDevices folder.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.enums.BIqModel;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name= "lan", type= "int", defaultValue= "0"),
	@NiagaraProperty(name= "os", type= "int", defaultValue= "0"),
	@NiagaraProperty(name= "identifier", type= "String", defaultValue= ""),
	@NiagaraProperty(name= "version", type= "String", defaultValue= ""),
	@NiagaraProperty(name= "model", type= "BIqModel", defaultValue= "BIqModel.none")
})
public class BIqLearnDeviceEntry extends BComponent 
{
	public int getLan(){ return getInt(lan); }
	public void setLan(int v){ setInt(lan, v, null); }
	public static final Property lan = newProperty(0, 0,null);
	
	public int getOs(){ return getInt(os); }
	public void setOs(int v){ setInt(os, v, null); }
	public static final Property os = newProperty(0, 0,null);
	
	public String getIdentifier(){ return getString(identifier); }
	public void setIdentifier(String v){ setString(identifier, v, null); }
	public static final Property identifier = newProperty(0, "",null);
	public String getVersion(){ return getString(version); }
	public void setVersion(String v){ setString(version, v, null); }
	public static final Property version = newProperty(0, "",null);
	
	public BIqModel getModel(){ return (BIqModel)get(model); }
	public void setModel(BIqModel v){ set(model, v, null); }
	public static final Property model = newProperty(0, BIqModel.none,null);

	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BIqLearnDeviceEntry.class);
	
	// LAN and OS are the network and node numbers the job probed. A null ID is stored as an empty
	// identifier, ver is stored as given, and deviceType is turned into a model through
	// BIqModel.make.
	public BIqLearnDeviceEntry(int LAN, int OS, String ID,String ver,int deviceType)
	{
		this.setLan(LAN);
		this.setOs(OS);
		this.setIdentifier(ID==null?"":ID);
		this.setVersion(ver);
		this.setModel(BIqModel.make(deviceType));
	}

	public BIqLearnDeviceEntry() {}
}
