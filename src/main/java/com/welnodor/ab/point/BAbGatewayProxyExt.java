/*
 * Base for gateway proxy extensions. poll and write check the network session and the gateway
 * device's forwarding connection before any traffic. Subclasses supply pollForData and
 * updateOutput to do the actual read and write.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbGateway;
import com.welnodor.ab.BAbGatewayDevice;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType	
public abstract class BAbGatewayProxyExt 
	extends BAbProxyExt
{
	////////////////////////////////////////////////////////////
	// Type
	///////////////////////////////////////////////////////////
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbGatewayProxyExt.class);	
	
	// Common Methods
	public final BAbGateway getAbNetwork() { return (BAbGateway)getNetwork(); }
	public final BAbGatewayDevice getAbDevice() { return (BAbGatewayDevice)getDevice(); }
	
	public final BAbGatewayDevice getAbGatewayDevice() { return (BAbGatewayDevice)getDevice();  } 
	
	public void poll()
	{
		if(isUnoperational()) return;
		
		if (getTagName().length() == 0)
		{
			readFail( getLexicon().getText("readProxyExt.error.address")  );
			return;
		}

		// Without a session the network is pinged once and the ping state flag is set. While that
		// flag stays set, later polls just return.
		if(!getAbNetwork().hasSessionHandle())
		{			
			if(!getAbNetwork().isPingState())
			{
				getAbNetwork().setPingState(true);
				getAbNetwork().ping();
				return;
			} 
			else
			{
				return;
			}
		}
		
		// With a connection id and a forwarding time that has not expired, the timer is reset and
		// the read goes ahead. Otherwise the device is pinged under the same flag rule and this
		// poll is skipped.
		if(!getAbGatewayDevice().isFwdTimeOut() && getAbGatewayDevice().hasConnectionId())
		{
			getAbGatewayDevice().resetFwdTime();
		}
		else
		{
			if(!getAbGatewayDevice().isPingState())
			{
				getAbGatewayDevice().setPingState(true);
				getAbGatewayDevice().ping();
			}
			return;
		}
		
		pollForData();
	}
	protected abstract void pollForData();
	
	public boolean write(Context cx) throws Exception
	{
		// Read-only mode skips these checks and passes straight to the parent write.
		if( getMode() != BReadWriteMode.readonly)
		{
			BStatusValue out = this.getWriteValue();
			
			if(out.getStatus().isNull()){
				return false;
			}
			
			// Without a network session or a device connection the write returns false before
			// anything is sent.
			if(!getAbNetwork().hasSessionHandle() || !getAbDevice().hasConnectionId())
			{
				return false;
			}
			
			getAbGatewayDevice().resetFwdTime();
		}
		
		return super.write(cx);
	}
	
	public void doWrite(BStatusValue value)
	{
		if(isUnoperational()) return;
		
		updateOutput(value);
	}
	
	public abstract void updateOutput(BStatusValue out);
}
