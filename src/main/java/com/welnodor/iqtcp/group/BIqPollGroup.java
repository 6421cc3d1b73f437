package com.welnodor.iqtcp.group;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.tridium.basicdriver.util.BIBasicPollable;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIqPollGroup extends BObject implements BIBasicPollable{
    /*-
    class BIqPollGroup
    {
      properties
      {

      }
    }
    -*/
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	/*@ $com.welnodor.iqtcp.group.BIqPollGroup(2518140335)1.0$ @*/
	/* Generated {@inheritDoc} */
	public Type getType() { return TYPE; }
	
	/** The type for this class. */
	public static final Type TYPE = Sys.loadType(BIqPollGroup.class);
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////	
    public BIqPollGroup(BIqDevice device,int freq)
    {
    	controller = device;
    	frequency = freq;
    }
//////////////////////////////////////////////////////////////////
// Poll
//////////////////////////////////////////////////////////////////	
//The Poll Frequency for all points belong to this group
	public BPollFrequency getPollFrequency()
	{
		// Frequency codes: 0 is fast, 1 is normal, and any other value, including negatives, falls
		// back to slow.
		switch(frequency)
		{
		case 0:
			return BPollFrequency.fast;
		case 1:
			return BPollFrequency.normal;
		default:
			return BPollFrequency.slow;
		}
	}
	
	//every proxy should register
    public void registerProxy(BIqProxyExt proxyExt)
    {
    	// Registration and the scheduler subscription change together under this lock, so the
    	// group is subscribed exactly while it holds at least one proxy.
    	synchronized(proxyVector)
    	{
    		if(!proxyVector.contains(proxyExt))
    			proxyVector.addElement(proxyExt);
    		// The first proxy subscribes the group to the network poll scheduler; a repeat
    		// registration is ignored and never subscribes twice.
    		if(!subcribe && proxyVector.size()>0)
    		{
    			this.controller.getIqNetwork().getPollScheduler().subscribe(this);
    			subcribe = true;
    		}
    	}
    }
    
    //every proxy should unregister
    public void unregisterProxy(BIqProxyExt proxyExt)
    {
    	synchronized(proxyVector)
    	{
    		if(proxyVector.contains(proxyExt))
    			proxyVector.remove(proxyExt);
    		// Removing the last proxy unsubscribes the group; removing a proxy that was never
    		// registered leaves the subscription as it is.
    		if(subcribe && proxyVector.size()==0)
    		{
    			controller.getIqNetwork().getPollScheduler().unsubscribe(this);
    			subcribe = false;
    		}
    	}
    }
    
    public String toString(Context c)
    {
    	return "IQ = "+frequency+"  "+controller.getLan()+':'+controller.getOs();
    }

	public void poll() 
	{
		// Proxies are sent in batches of at most getMaxReadValues(); e.g. 7 proxies with a max of
		// 3 go out as 3, 3 and 1. An empty group sends nothing.
		// A snapshot, so a proxy unregistering meanwhile cannot shift or shorten the list.
		BIqProxyExt[] proxies = proxyVector.toArray(new BIqProxyExt[0]);
		for(int i=0 ; i<proxies.length; i++)
    	{
    		pollVector.addElement(proxies[i]);
    		// The second test flushes the last partial batch, so no proxy is left waiting for the
    		// next poll.
    		if(pollVector.size() >=controller.getMaxReadValues() || proxies.length-1 == i)
    		{
    			controller.sendPoll(pollVector);
    			// pollVector is reused between polls, so it must be emptied after every send.
    			pollVector.removeAllElements();
    		}
    	}
	}

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////	
    private  BIqDevice controller = null;
    private  Vector<BIqProxyExt> proxyVector = new Vector<BIqProxyExt>();
    private  Vector<BIqProxyExt> pollVector = new Vector<BIqProxyExt>();
    
    private  boolean subcribe = false;
    
    private  int frequency = 0;
}
