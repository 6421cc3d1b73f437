/*
 * Runs point discovery on one controller as a job, adding a BIqLearnPointEntry child for each
 * point the controller reports. run first makes sure the device and network are reachable, then
 * getOptions turns the enabled option flags into one request string per module type. Each string
 * is sent in turn and a good reply is unpacked by addIqPoints. A timed-out request that expects
 * long data falls back to manualyUpload, which asks for modules 1 to 30 of that letter one by one.
 * Progress is reported after each request, and a cancelled job stops between them.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.BIq3Device;
import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqTcpDevice;
import com.welnodor.iqtcp.messages.IqLearnPointRequest;
import com.welnodor.iqtcp.messages.IqLearnPointResponse;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIqLearnPointsJob extends BSimpleJob {

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqLearnPointsJob.class);
	
	//Job parameter
	final BIqDevice device;
	final BIqLearnPointsOption option;
	
	public BIqLearnPointsJob()
	{
		this.device = null;
		this.option = null;
	}	
	
	public BIqLearnPointsJob(BIqDevice device, BIqLearnPointsOption option)
	{
		this.device = device;
		this.option = option;
	}

	/**
	 * A TCP device is checked by its own comm state, any other device by its network's. In both
	 * cases a device whose comm is inactive or that is not connected is pinged before the network
	 * ping and the upload.
	 */
	public void run(Context cx) throws Exception 
	{	
	    if(device instanceof BIqTcpDevice)
		{
		     if(!((BIqTcpDevice)device).isCommActive() || !device.isConnected())
                device.ping();
		}
		else
		{
	    	 if(!device.getIqNetwork().isCommActive() || !device.isConnected())
	    		 device.ping();
		}
		logMessage("starting");
		device.getIqNetwork().ping();
		try
		{
			UploadIqController();
		}
		catch(Exception e)
		{
			this.logMessage(e.getMessage());
		}


	}
	private void UploadIqController() throws Exception
	{
		String[] options = getOptions(device,option);
		int percent  = 0;
		for(int index = 0; index < options.length; ++index) 
		{
			try
			{
				IqLearnPointRequest req = new IqLearnPointRequest(device, options[index]);
				IqLearnPointResponse res =	(IqLearnPointResponse) device.sendIqDiscoverMessage(req);
				if(res==null)
				{
					//responseTimeOut, should check if longResponse
					if(req.hasLongDataResponse())
					{
						//manualyUpload => first letter of the option => param = first+"1-30"
						manualyUpload(options[index].substring(0,1),percent);
					}
				}
				else if (!res.isError()&&res.readOk())
				{
					addIqPoints(res);				
				}			
				// Waits a second between requests, also after a failed one.
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
				this.logMessage(e.toString());
			}				
	        if(!isAlive())
	        	break;					 
			// Stays below 100 by dividing by one more than the count; e.g. 3 options report 25, 50
			// and 75.
			percent  = (int)((index+1) * 100 / (options.length+1.0));
			progress(percent);					
		}
	}
	
	/**
	 * Probes moduleLetter1(*) up to moduleLetter30(*), each with a 2 second timeout, and keeps
	 * every ok reply. Progress is recomputed from x, going from 6 at x = 1 to 100 at x = 30.
	 */
	private void manualyUpload(String moduleLetter,int percent)
	{
		for(int x = 1;x<=30;++x)
		{
			IqLearnPointRequest req = new IqLearnPointRequest(device, moduleLetter+x+"(*)");
			IqLearnPointResponse res =	(IqLearnPointResponse) device.sendIqDiscoverMessage(req,BRelTime.make(2000));
			if(res!=null&&!res.isError()&&res.readOk()) 
			{
				addIqPoints(res);
			}	
	        if(!isAlive())
	        	break;					 
			percent  = (int)((x+1) * 100 /31.0);
			progress(percent);				
		}
	}
	
	/**
	 * For each point, takes the description from property 1 and the output property chosen by
	 * getPropOutput, and adds an entry only if that property has a name. The trailing ? in point?
	 * makes the framework give each entry a unique name, and an exception on one point skips just
	 * that point.
	 */
	private void addIqPoints(IqLearnPointResponse res)
	{
		int pointCount = res.getPointCount();
		for(int addr = 0;addr<pointCount;++addr)
		{
			try
			{
				String id = res.getId(addr);
				String desc = res.getPropValue(addr, 1);
				int outIndex = res.getPropOutput(addr, id);
				String propName = res.getPropName(addr, outIndex);
				if(propName !=null)
				{
					int dataType = res.getDataType(addr, outIndex);
					String value = res.getPropValue(addr, outIndex);
					add("point?", new BIqLearnPointEntry(id, propName, dataType,desc,value));
				}						
			}
			catch(Exception e){}
		}
	}	
	/**
	 * Joins one request string per enabled flag, in fixed order from digital input to logic, with
	 * ^ between them, then splits on ^. A BIq3Device gets the X*($,Y) form and other devices X(*).
	 * E.g. digital input and sensor on a non-BIq3Device give I(*)^S(*), which splits into I(*) and
	 * S(*). The first character of each string is the module letter that manualyUpload uses.
	 */
	public static String[] getOptions(BIqDevice device,BIqLearnPointsOption option)
	{
	  StringBuffer sb = new StringBuffer();
      if (option.getDigitalInput())
      {
      	if(sb.toString().indexOf(")") !=-1)
      		sb.append("^");
      	
      	if(device instanceof BIq3Device)
      		sb.append("I*($,S)");
      	else
      		sb.append("I(*)");
      }	      
      if (option.getSensor())
      {
    	 if(sb.toString().indexOf(")") !=-1)
      		sb.append("^");
     	
	     	if(device instanceof BIq3Device)
	     		sb.append("S*($,V)");
	     	else
      		sb.append("S(*)");
      }	 
      if (option.getKnob())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
  	     if(device instanceof BIq3Device)
  	    	 sb.append("K*($,V)");
	     else
      		sb.append("K(*)");
      }
      if (option.getSwitches())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
   	     if(device instanceof BIq3Device)
   	    	 sb.append("W*($,S)");
	     else
      		sb.append("W(*)");
      }
      if (option.getDriver())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
   	     if(device instanceof BIq3Device)
   	    	 sb.append("D*($,V)");
	     else
      		sb.append("D(*)");
      }
      if (option.getLoop())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
  	     if(device instanceof BIq3Device)
  	    	 sb.append("L*($,V)");
	     else
      		sb.append("L(*)");
      }
      if (option.getOss())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
       
   	     if(device instanceof BIq3Device)
   	    	 sb.append("O*($,S)");
	     else
      		sb.append("O(*)");
      }
      if (option.getSchedule())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
  	     if(device instanceof BIq3Device)
  	    	 sb.append("H*($,Y)");
	     else
      		sb.append("H(*)");
      }
      if (option.getIcComms())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
  	     if(device instanceof BIq3Device)
  	    	 sb.append("N*($,D)");
	     else
      		sb.append("N(*)");
      }
      if (option.getFunction())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
  	     if(device instanceof BIq3Device)
  	    	 sb.append("F*($,Y)");
	     else
      		sb.append("F(*)");
      }
      if (option.getLogic())
      {
    	 if(sb.toString().indexOf(")") !=-1)
     		sb.append("^");
    	
  	     if(device instanceof BIq3Device)
  	    	 sb.append("G*($,Y)");
	     else
      		sb.append("G(*)");
      }  
		
		return TextUtil.split(sb.toString(), '^');
	}
	
	private void logMessage(String message)
	{
		log().message(message);
		if(device != null)
			device.getIqNetwork().getLogger().info(message);
	}
}
