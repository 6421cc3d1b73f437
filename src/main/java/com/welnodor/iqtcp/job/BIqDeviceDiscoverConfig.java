/*
 * Holds the one setting a device discovery takes: a LAN number stored as an int property that
 * defaults to 126, with facets that bound it to the range 0 to 126.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "lan", type = "int", defaultValue = "126", facets = @Facet("BFacets.makeInt(0, 126)"))
public class BIqDeviceDiscoverConfig extends BStruct {
	public int getLan() {
		return getInt(lan);
	}

	public void setLan(int v) {
		setInt(lan, v, null);
	}

	public static final Property lan = newProperty(0, 126, BFacets.makeInt(0, 126));

	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BIqDeviceDiscoverConfig.class);

	public BIqDeviceDiscoverConfig() {

	}

	/**
	 * The no-argument constructor leaves lan at its default of 126, while this one overwrites it
	 * through the property setter.
	 */
	public BIqDeviceDiscoverConfig(int lan) {
		setLan(lan);
	}
}
