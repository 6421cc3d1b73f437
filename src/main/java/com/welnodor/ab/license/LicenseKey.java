package com.welnodor.ab.license;

import com.welnodor.ab.BAbNetwork;

/**
 * Ties a license to the single network given at construction; no setter exists, so the network
 * cannot change afterwards.
 */
public class LicenseKey {
	  
	/**
	 * Constructor.
	 */
	public LicenseKey(BAbNetwork network)
	{
		this.network = network;
	}
	
	/**
	 * return license network.
	 */
	public final BAbNetwork getNetwork() {return network;}
		
	// network this license key belongs to.
	private BAbNetwork network = null;
}
