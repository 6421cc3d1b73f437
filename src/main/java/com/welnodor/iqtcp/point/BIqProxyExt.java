package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqReadSingleRequest;
import com.welnodor.iqtcp.messages.IqReadSingleResponse;
import com.welnodor.iqtcp.messages.IqWriteRequest;
import com.welnodor.iqtcp.messages.IqWriteResponse;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.point.BBasicProxyExt;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

///////////////////////////////////////////////////////////////// 
//  IQ Proxy Extension
///////////////////////////////////////////////////////////////// 

/**
 * A Iq Proxy Extension is a BBasicProxyExt that specifies which 
 * Iq item the parent point should map to.  This is where the Iq
 * subscription and point i/o takes place. The reading of Iq points
 * is done by subscription to a poll group of the device. After a
 * successful write, the point is read again if it is subscribed.
 *
 **/
@NiagaraType
@NiagaraProperties
({
    // The item holds a name followed by an id in parentheses; getItemName and getId split it at
    // the first "(" and the last ")".
    @NiagaraProperty(name = "item", type = "String", defaultValue = ""),
    @NiagaraProperty(name = "description", type = "String", defaultValue = "-", flags = 1)
})

@NiagaraAction(name = "forceRead", flags = 4)

public abstract class BIqProxyExt
    extends BBasicProxyExt
    implements BIPollable, IqMessageConst
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Property "item"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code item} property.
     * @see #getItem
     * @see #setItem
     */
    public static final Property item = newProperty(0, "", null);

    /**
     * Get the {@code item} property.
     * @see #item
     */
    public String getItem() { return getString(item); }

    /**
     * Set the {@code item} property.
     * @see #item
     */
    public void setItem(String v) { setString(item, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code description} property.
     * @see #getDescription
     * @see #setDescription
     */
    public static final Property description = newProperty(1, "-", null);

    /**
     * Get the {@code description} property.
     * @see #description
     */
    public String getDescription() { return getString(description); }

    /**
     * Set the {@code description} property.
     * @see #description
     */
    public void setDescription(String v) { setString(description, v, null); }

////////////////////////////////////////////////////////////////
// Action "forceRead"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code forceRead} action.
     * @see #forceRead()
     * @see #doForceRead()
     */
    public static final Action forceRead = newAction(4, null);

    /**
     * Invoke the {@code forceRead} action.
     * @see #forceRead
     */
    public void forceRead() { invoke(forceRead, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
public Type getType() {return TYPE;}
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BIqProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /////////////////////////////////////////////////////////////////////////
    // Proxy Extension 
    /////////////////////////////////////////////////////////////////////////

    private BPollFrequency oldPollFrequency = null;

    /////////////////////////////////////////////////////////////////////////
    // abstract method
    /////////////////////////////////////////////////////////////////////////
    /**
     * Format String Value and set into PointExt's Out Slot
     *
     * @param responseValue the value string read from the device
     */

    public abstract void setOutValues(String responseValue);

    /////////////////////////////////////////////////////////////////////////
    // method
    /////////////////////////////////////////////////////////////////////////
    /**
     * return Network associated with this Iq device
     */
    public final BIqNetwork getIqNetwork()
    {
        // Cast assumes the point sits under a BIqNetwork.
        return (BIqNetwork)getNetwork();
    }
    
    /**
     * return BIqDevice for this Iq device
     */
    public final BIqDevice getIqDevice()
    {
        // Cast assumes the point sits under a BIqDevice.
        return (BIqDevice)getDevice();
    }

    /**
     * return BIqPointDeviceExt associated with this Iq point device
     */
    public final BIqPointDeviceExt getIqPointDeviceExt()
    {
        // Cast assumes the device extension is a BIqPointDeviceExt, which getDeviceExtType
        // declares.
        return (BIqPointDeviceExt)getDeviceExt();
    }
    /**
     * Type of the associated Device extension
     */
    @Override
    public Type getDeviceExtType()
    {
        // Binds this proxy to the IQ point device extension so it cannot be used under other
        // drivers.
        return BIqPointDeviceExt.TYPE;
    }

    /**
     * Get the poll frequency of this point's tuning policy.
     */

    public BPollFrequency getPollFrequency()
    {
        // Throws ClassCastException if the assigned tuning policy is not a BIqTuningPolicy.
        return ((BIqTuningPolicy) getTuningPolicy()).getPollFrequency();
    }


    /**
     * Get the old poll frequency for later restore.
     */
    public BPollFrequency getOldPollFrequency()
    {
        // Returns null until started or readSubscribed has run.
        return oldPollFrequency;
    }

    /**
     * Called when the tuning policy for this point has changed.
     */
    public void tuningChanged(BIqTuningPolicy policy, Context context)
    {
        // nothing to do unless running
        if (!isRunning())
            return;

        // Exceptions are only printed so a failed resubscribe does not abort the tuning change.
        try
        {
            // if no policy is given, or the changed policy is the
            // current tuning policy, then re-check the subscription
            if (policy == null || policy == getTuningPolicy())
                checkSubscribe(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Check for subscribing.
     */
    private void checkSubscribe(Context context)
        throws Exception
    {
        // Guard repeated here because changed also calls this method directly.
        if (!isRunning())
            return;

        // The device moves this point to the poll group of its new policy before it is marked
        // stale and read again.
        getIqDevice().policyChangeToPollGroup(this);
        setStale(true, null);
        // Only subscribed points are read again at once; the rest wait for their next
        // subscription.
        if (getParentPoint().isSubscribed())
            readSubscribed(context);
    }


    /**
     * Property change handler.
     */
    @Override
    public void changed(Property property, Context context)
    {
        // The superclass handles the change first; the IQ-specific work below runs only while
        // running.
        super.changed(property, context);

        // nothing to do unless running
        if (!isRunning())
            return;

        try
        {
            // A new item points at a different device value, so the old value is marked stale.
            if (property.equals(item))
            {
                setStale(true, null);
                // A fault left over from the previous item is cleared so the new item gets a fresh
                // read.
                if (getReadValue().getStatus().isFault())
                    readReset();
            }
            else if (property.equals(tuningPolicyName))
            {
                // A change of tuning policy may change the poll rate, so the poll group membership
                // is checked again.
                checkSubscribe(context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Service started callback.
     */
    @Override
    public void started()
        throws Exception
    {
        // Keeps the start-up poll frequency so a later policy change can be compared with it.
        this.oldPollFrequency = getPollFrequency();
    }

    /**
     * Service stopped callback.
     */
    @Override
    public void stopped()
        throws Exception
    {
      // Leaves the network registry and the device poll group on stop so that stopped points are
      // no longer polled.
      readUnsubscribed(null);
    }

    /**
     * Subscribe to the iq device.
     */
    @Override
    public void readSubscribed(Context cx)
        throws Exception
    {
        // When the network's registerProxyExt returns true, the device poll group join and the
        // frequency update are skipped.
        if (getIqNetwork().registerProxyExt(this))
            return;
        // Joining the device poll group is what makes this point be read.
        getIqDevice().subcribeToPollGroup(this);
        this.oldPollFrequency = getPollFrequency();
    }

    /**
     * Unsubscribe the proxy point from the device.
     */
    @Override
    public void readUnsubscribed(Context cx)
        throws Exception
    {
        // Both unregistrations run on every unsubscribe and stop, whichever registration path was
        // taken.
        getIqNetwork().unregisterProxyExt(this);
        getIqDevice().unsubcribeToPollGroup(this);
    }

    /**
     * Return display name with Iq item string.
     */
    @Override
    public String toString(Context context)
    {
        // Example: an item of "T1(5)" shows as the base name followed by ":T1(5)".
        return super.toString(context) + ':' + getItem();
    }


    /////////////////////////////////////////////////////////////////////////
    // Action
    /////////////////////////////////////////////////////////////////////////

    /**
     * Force a read of the point value
     */
    public void doForceRead()
    {

        try
        {

            // The read request carries the whole item string; the reply value is looked up by the
            // id inside the parentheses.
            IqReadSingleRequest    req = new IqReadSingleRequest(getIqDevice(), getItem());
            IqReadSingleResponse   res = (IqReadSingleResponse)getIqDevice().sendIqMessage(req);

            if (res != null && !res.isError())
            {
                // A null value for the id means the device answered but does not hold that point.
                if(res.getStringValue(getId()) != null)
                    setOutValues(res.getStringValue(getId()));
                else
                	readFail(getLexicon().get("device.pointNotExist"));
            }
            else if(res == null){
                // A null response is reported as no response.
                readFail(getLexicon().get("device.noResponse"));
            }
            else
                readFail(getLexicon().get("device.responseError"));

        }
        catch (Exception e)
        {
             // Any exception while sending or decoding ends as readFail with the exception text.
             readFail(e.toString());
        }
    }
    /*
     * Prepare for writing if an attempt to write to the device is made
     */
    @Override
    public boolean write(Context cx)
        throws Exception
    {
        // Returns false without writing while the device is disconnected.
        if (!getIqDevice().isConnected())
            return false;

        // otherwise do normal write
        return super.write(cx);
    }

    /**
     * Perform a write of a new value
     */
    public void doWrite(BStatusValue value)
    {
        // No write is attempted while the extension is unoperational.
        if (isUnoperational()) return;
        updateOutputValue(value);
    }

    private void updateOutputValue(BStatusValue value)
    {
        try
        {
            // IqUtil.pointWriteFormat builds the request payload from this point and the value.
            IqWriteRequest   req = new IqWriteRequest(getIqDevice(),
            		IqUtil.pointWriteFormat(this, value));

            IqWriteResponse   res = (IqWriteResponse)getIqDevice().sendIqMessage(req);
            if (res != null && !res.isError())
            {
                // Only an acknowledged reply counts as written; the value is read back when
                // subscribed so out shows what the device holds.
                if (res.isAck())
                {
                    writeOk(value);
                    if (getParentPoint().isSubscribed())
                        forceRead();
                }
                else if (res.isNak())
                {
                	// A NAK is reported as needing a valid PIN.
                	writeFail(getLexicon().get("device.requiredValidPin"));
                }
                else
                {
                	writeFail(getLexicon().get("device.responseNotAck"));
                }
            }
            else if(res == null){
                writeFail(getLexicon().get("device.noResponse"));
            }
            else
                writeFail(getLexicon().get("device.responseError"));

        }
        catch (Exception e)
        {
        	writeFail(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Return subscribed point-item
     * @return String
     */
    public String getItemName()
    {
    	// Returns null for an empty item or one with no "(".
    	if(getItem().length() == 0 || getItem().indexOf("(") == -1 )
    			return null;
    	
    	// Example: "T1(5)" gives "T1".
    	return getItem().substring(0, getItem().indexOf("("));
    }

    /**
     * Return subscribed point-Id
     * @return String
     */    
    public String getId()
    {
    	// Returns null for an empty item or one with no "(". A "(" with no later ")" makes
    	// substring throw.
    	if(getItem().length() == 0 || getItem().indexOf("(") == -1 )
			return null;
    	
    	// Example: "T1(5)" gives "5"; taken from the first "(" up to the last ")".
    	return getItem().substring( (getItem().indexOf("(")) + 1, getItem().lastIndexOf(")"));
    }
}
