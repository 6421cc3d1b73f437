/*
 * Proxy extension that maps a Logix tag to an enum whose ordinal is stored as an integer, long or
 * float, chosen by the dataType property. A read copies the current value and converts the
 * response to an ordinal for that type, then reports readOk. A write sends the value together with
 * the configured data type through a CipLogixWriteRequest. It handles the reply like the boolean
 * extension: writeOk and a quick poll, 0xFE as no session with a ping, other codes through the
 * lexicon, and a null reply as no response with a ping.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.messages.CipLogixReadResponse;
import com.welnodor.ab.messages.CipLogixWriteRequest;
import com.welnodor.ab.messages.CipLogixWriteResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
		name = "dataType",
		type = "BAbDataTypeEnum",
		defaultValue = "BAbDataTypeEnum.integerType"
)
public class BAbEnumProxyExt 
	extends BAbLogixProxyExt 
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////	
	/*+ @adPropDefinitions @ +*/
	public static final Property dataType = newProperty(0, BAbDataTypeEnum.integerType, null);
	
	public BAbDataTypeEnum getDataType() { return (BAbDataTypeEnum)get(dataType); }
	public void setDataType(BAbDataTypeEnum v) { set(dataType,v,null); }
	/*+ @/adPropDefinitions @ +*/
	
	
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbEnumProxyExt.class);
	
	public void setOutputValue(CipLogixReadResponse rsp)
	{
		BStatusEnum newVal = (BStatusEnum)getReadValue().newCopy();
		// ordinals: 0 integer, 1 long, 2 float
		if(getDataType().getOrdinal() == BAbDataTypeEnum.INTEGER_TYPE)
		{
			newVal.setValue(BDynamicEnum.make(rsp.getIntegerValue()));
		}
		else if(getDataType().getOrdinal() == BAbDataTypeEnum.LONG_TYPE)
		{
			// A long is cast to int, so only its low 32 bits become the ordinal.
			newVal.setValue(BDynamicEnum.make((int)rsp.getLongValue()));
		}
		else if(getDataType().getOrdinal() == BAbDataTypeEnum.FLOAT_TYPE)
		{
			// A float is truncated toward zero: 2.9 gives ordinal 2, and -0.5 gives 0.
			newVal.setValue(BDynamicEnum.make((int)rsp.getFloatValue()));
		}
		
		// Any other data type ordinal leaves the copied value as it was, yet readOk still reports
		// it.
		readOk( newVal );
	}
	
	@Override
	protected void updateOutput(BStatusValue out)
	{
		try
		{
			CipLogixWriteRequest req = new CipLogixWriteRequest(getPort(), getSlot());
			req.setSessionHandle(getAbDevice().getSessionHandle());
			
			req.setSenderContext(getAbDevice().getMessageTag());
			// The configured data type goes with the value, so the same enum can be written as an
			// integer, long or float.
			req.setValue(out, getDataType());
			req.setAddress(getTagName().trim());
			
			CipLogixWriteResponse res = (CipLogixWriteResponse)getAbDevice().sendAbMessage(req);
			if(res != null)
			{
				if(!res.isError())
				{
					writeOk(out);
					
					// do a quick poll
					if(getParentPoint().isSubscribed()){
						poll();						
					}
					
				}
				else if (res.getErrorCode() == 0xFE)
				{
					writeFail(getLexicon().get("device.noSession"));
					getAbDevice().ping();
				}
				else
				{ 
					// The error text comes from the code: code 5 looks up
					// Logix.readProxyExt.error.5.
					writeFail(getLexicon().getText("Logix.readProxyExt.error."+res.getErrorCode()));
				}
			}
			else
			{
				writeFail(getLexicon().getText("writeProxyExt.error.noResponse") );
				getAbDevice().ping();
			}
		}
		catch (Exception e)
		{
			// Any exception raised while building or sending the request becomes a write failure
			// that carries its text.
			writeFail(e.toString());
		}
	}
}
