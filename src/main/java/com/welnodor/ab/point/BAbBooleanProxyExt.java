/*
 * Proxy extension that maps a Logix tag to a boolean. A read copies the current value, sets it
 * from the response's boolean and reports readOk. A write builds a CipLogixWriteRequest from port,
 * slot, session handle, message tag, value and trimmed tag name. It sends the request through the
 * device and turns the reply into writeOk or writeFail.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.messages.CipLogixReadResponse;
import com.welnodor.ab.messages.CipLogixWriteRequest;
import com.welnodor.ab.messages.CipLogixWriteResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType	
public class BAbBooleanProxyExt 
	extends BAbLogixProxyExt 
	
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////  
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAbBooleanProxyExt.class);
	
	public void setOutputValue(CipLogixReadResponse rsp)
	{
		BStatusBoolean newVal = (BStatusBoolean)getReadValue().newCopy();
		newVal.setValue(rsp.getBooleanValue());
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
			req.setValue(out, null);
			req.setAddress(getTagName().trim());
			
			CipLogixWriteResponse res = (CipLogixWriteResponse)getAbDevice().sendAbMessage(req);
			if(res != null)
			{
				if(!res.isError())
				{
					writeOk(out);
					
					// do a quick poll
					if(getParentPoint().isSubscribed()){
						// A subscribed point is polled right after a good write, so its read value
						// catches up with what was written.
						poll();						
					}
					
				}
				else if (res.getErrorCode() == 0xFE)
				{
					// Error code 0xFE is reported with the device.noSession text and is followed
					// by a ping to the device.
					writeFail(getLexicon().get("device.noSession"));
					getAbDevice().ping();
				}
				else
				{ 
					// Other codes pick a lexicon key by number: code 5 looks up
					// Logix.readProxyExt.error.5.
					writeFail(getLexicon().getText("Logix.readProxyExt.error."+res.getErrorCode()));
				}
			}
			else
			{
				// A null reply also pings the device, after the no-response failure is recorded.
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
