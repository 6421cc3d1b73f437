/*
 * Periodically pushes the time to devices on the parent IQ network. At start, the syncTime
 * trigger's fire is linked to the synchTimeToController action. post drops that action while the
 * component is disabled and otherwise hands it to the network's postAsync. doSynchTimeToController
 * then asks each BIqDevice with auto time sync enabled to sync its time.
 */
package com.welnodor.iqtcp.component;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

@NiagaraType
 @NiagaraProperties
 ({ 	 @NiagaraProperty(
       name = "enabled", 
       type = "boolean", 
       defaultValue = "true"
   ),
	 @NiagaraProperty(
       name = "syncTime", 
       type = "BTimeTrigger", 
       defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeHours(12)))"
   )
   }
 ) 
 @NiagaraAction( 
     name = "synchTimeToController",
     flags = 20
   ) 
public class BIqTimeSync extends BComponent {

	
	/**
	   * enabled property.
	   * default value =true
	   */
	  public boolean getEnabled() { return getBoolean(enabled); }
	  public void setEnabled(boolean newVal) { setBoolean(enabled, newVal, null); }  
	  // The flags and default here mirror the enabled annotation; while it is false, post drops
	  // every sync request.
	  public static final Property enabled = newProperty(0, true, null);
	  
	  /**
	   * syncTime property.
	   */
	  public BTimeTrigger getSyncTime() { return (BTimeTrigger)get(syncTime); }
	  public void setSyncTime(BTimeTrigger newVal) { set(syncTime, newVal, null); }  
	  // By default the trigger fires every 12 hours.
	  public static final Property syncTime = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeHours(12))), null);
	  
	  
	  
	  /**
	   * synchTimeToController action.
	   */
	  public void synchTimeToController() { invoke(synchTimeToController, null, null); }  
	  public static final Action synchTimeToController = newAction(20, null);

	// Component Methods /////////////////////////////////////////////////////////

	  public Type getType() { return TYPE; }
	  public static final Type TYPE = Sys.loadType(BIqTimeSync.class);

	 

	  // Casts the parent, so the component must sit directly under a BIqNetwork or this throws
	  // ClassCastException.
	  public BIqNetwork getNetwork() { return (BIqNetwork)getParent(); }

	  public void started() throws Exception
	  {
	    super.started();
	    
	    BTimeTrigger trigger = getSyncTime();
		// Each fire of the trigger invokes the action, which then goes through post below.
		linkTo("syncTimeLink", trigger, BTimeTrigger.fireTrigger, synchTimeToController);
	  }	  
	  
	  public IFuture post(Action action, BValue arg, Context cx)
	  {
	    if (action.equals(synchTimeToController))
	    {
	    	// Returns null without queuing anything, so a trigger fire while disabled is lost
	    	// rather than deferred.
	    	if(!getEnabled())
	    		return null;
	    	
	      // The sync is handed to the network's postAsync instead of running in the caller.
	      return getNetwork().postAsync(new Invocation(this, action, arg, cx));
	    }
	    return super.post(action, arg, cx);
	  }	  
	
	  public void doSynchTimeToController()
	  {
		  try{
			  
			  BDevice[] devices = getNetwork().getDevices();
			  for (int i = 0; i < devices.length; i++)
			  {
			        // Only BIqDevice children with auto time sync enabled are synced, and other
			        // device types are skipped.
			        if (devices[i] instanceof BIqDevice && ((BIqDevice)devices[i]).getEnableAutoTimeSynch())
			        {
			        	((BIqDevice)devices[i]).synchTimeToController();
			        }
			  }			
		  }
		  catch(Exception e)
		  {
			  // An exception from one device ends the loop, so the remaining devices are not
			  // synced in that round.
			  e.printStackTrace();  
		  }	    
	  }
	  

// Component Icon ///////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std( "clock.png" );
}
