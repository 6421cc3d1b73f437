package com.welnodor.iqtcp;

import com.welnodor.iqtcp.enums.BIqModel;
import com.welnodor.iqtcp.group.BIqPollGroup;
import com.welnodor.iqtcp.job.BIqLearnPointEntry;
import com.welnodor.iqtcp.job.BIqLearnPointsJob;
import com.welnodor.iqtcp.job.BIqLearnPointsOption;
import com.welnodor.iqtcp.job.BIqLearnSchedulesJob;
import com.welnodor.iqtcp.messages.IqLearnPointRequest;
import com.welnodor.iqtcp.messages.IqLearnPointResponse;
import com.welnodor.iqtcp.messages.IqPingRequest;
import com.welnodor.iqtcp.messages.IqPingResponse;
import com.welnodor.iqtcp.messages.IqReadMultiRequest;
import com.welnodor.iqtcp.messages.IqReadMultiResponse;
import com.welnodor.iqtcp.messages.IqWriteRequest;
import com.welnodor.iqtcp.point.BIqPointDeviceExt;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqTuningPolicy;
import com.welnodor.iqtcp.schedule.BIqScheduleDeviceExt;
import com.welnodor.iqtcp.util.IqUtil;
import com.tridium.basicdriver.BBasicDevice;
import com.tridium.basicdriver.message.Message;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IntHashMap;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BIqDevice is the base driver Device type used
 * to communicate with a controller through the IQ network.
 */
@NiagaraType
@NiagaraProperties({
        // Flag value 65 is stored on the slot as given; the model is overwritten from the ping
        // response on every successful ping.
        @NiagaraProperty(name = "model", type = "BIqModel", defaultValue = "BIqModel.none", flags = 65),
        @NiagaraProperty(name = "os", type = "int", defaultValue = "0"),
        @NiagaraProperty(name = "lan", type = "int", defaultValue = "0"),
        @NiagaraProperty(name = "version", type = "String", defaultValue = "", flags = 1),
        @NiagaraProperty(name = "enableAutoTimeSynch", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "maxReadValues", type = "int", defaultValue = "6",
                facets = @Facet("BFacets.makeInt(5, 10)")),
        @NiagaraProperty(name = "pin", type = "BPassword", defaultValue = "BPassword.make(\"\")",
                facets = @Facet("BFacets.make(\"fieldEditor\", BString.make(\"isoftIqTcp:IqPinFE\"))")),
        @NiagaraProperty(name = "points", type = "BIqPointDeviceExt", defaultValue = "new BIqPointDeviceExt()"),
        @NiagaraProperty(name = "schedule", type = "BIqScheduleDeviceExt", defaultValue = "new BIqScheduleDeviceExt()"),
        @NiagaraProperty(name = "defaultDiscoverConfig", type = "BIqLearnPointsOption",
                defaultValue = "new BIqLearnPointsOption()", flags = 4)
})
@NiagaraActions({
        // Flag value 16 is passed to newAction as given; the action body is
        // doSynchTimeToController, which does nothing unless the device is running, operational
        // and connected.
        @NiagaraAction(name = "synchTimeToController", flags = 16),
        @NiagaraAction(name = "submitPointDiscoveryJob", parameterType = "BIqLearnPointsOption",
                defaultValue = "new BIqLearnPointsOption()", returnType = "BOrd", flags = 4),
        @NiagaraAction(name = "submitScheduleDiscoveryJob", returnType = "BOrd", flags = 4),
        @NiagaraAction(name = "fetch", parameterType = "BIqLearnPointEntry", defaultValue = "new BIqLearnPointEntry()",
                returnType = "BIqLearnPointEntry", flags = 4)
})
public abstract class BIqDevice extends BBasicDevice {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "model"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code model} property.
     * @see #getModel
     * @see #setModel
     */
    public static final Property model = newProperty(65, BIqModel.none, null);

    /**
     * Get the {@code model} property.
     * @see #model
     */
    public BIqModel getModel() { return (BIqModel)get(model); }

    /**
     * Set the {@code model} property.
     * @see #model
     */
    public void setModel(BIqModel v) { set(model, v, null); }

////////////////////////////////////////////////////////////////
// Property "os"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code os} property.
     * @see #getOs
     * @see #setOs
     */
    public static final Property os = newProperty(0, 0, null);

    /**
     * Get the {@code os} property.
     * @see #os
     */
    public int getOs() { return getInt(os); }

    /**
     * Set the {@code os} property.
     * @see #os
     */
    public void setOs(int v) { setInt(os, v, null); }

////////////////////////////////////////////////////////////////
// Property "lan"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code lan} property.
     * @see #getLan
     * @see #setLan
     */
    public static final Property lan = newProperty(0, 0, null);

    /**
     * Get the {@code lan} property.
     * @see #lan
     */
    public int getLan() { return getInt(lan); }

    /**
     * Set the {@code lan} property.
     * @see #lan
     */
    public void setLan(int v) { setInt(lan, v, null); }

////////////////////////////////////////////////////////////////
// Property "version"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code version} property.
     * @see #getVersion
     * @see #setVersion
     */
    public static final Property version = newProperty(1, "", null);

    /**
     * Get the {@code version} property.
     * @see #version
     */
    public String getVersion() { return getString(version); }

    /**
     * Set the {@code version} property.
     * @see #version
     */
    public void setVersion(String v) { setString(version, v, null); }

////////////////////////////////////////////////////////////////
// Property "enableAutoTimeSynch"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code enableAutoTimeSynch} property.
     * @see #getEnableAutoTimeSynch
     * @see #setEnableAutoTimeSynch
     */
    public static final Property enableAutoTimeSynch = newProperty(0, false, null);

    /**
     * Get the {@code enableAutoTimeSynch} property.
     * @see #enableAutoTimeSynch
     */
    public boolean getEnableAutoTimeSynch() { return getBoolean(enableAutoTimeSynch); }

    /**
     * Set the {@code enableAutoTimeSynch} property.
     * @see #enableAutoTimeSynch
     */
    public void setEnableAutoTimeSynch(boolean v) { setBoolean(enableAutoTimeSynch, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxReadValues"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code maxReadValues} property.
     * @see #getMaxReadValues
     * @see #setMaxReadValues
     */
    public static final Property maxReadValues = newProperty(0, 6, BFacets.makeInt(5, 10));

    /**
     * Get the {@code maxReadValues} property.
     * @see #maxReadValues
     */
    public int getMaxReadValues() { return getInt(maxReadValues); }

    /**
     * Set the {@code maxReadValues} property.
     * @see #maxReadValues
     */
    public void setMaxReadValues(int v) { setInt(maxReadValues, v, null); }

////////////////////////////////////////////////////////////////
// Property "pin"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code pin} property.
     * @see #getPin
     * @see #setPin
     */
    public static final Property pin = newProperty(0, BPassword.make(""), BFacets.make("fieldEditor", BString.make("isoftIqTcp:IqPinFE")));

    /**
     * Get the {@code pin} property.
     * @see #pin
     */
    public BPassword getPin() { return (BPassword)get(pin); }

    /**
     * Set the {@code pin} property.
     * @see #pin
     */
    public void setPin(BPassword v) { set(pin, v, null); }

////////////////////////////////////////////////////////////////
// Property "points"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code points} property.
     * @see #getPoints
     * @see #setPoints
     */
    public static final Property points = newProperty(0, new BIqPointDeviceExt(), null);

    /**
     * Get the {@code points} property.
     * @see #points
     */
    public BIqPointDeviceExt getPoints() { return (BIqPointDeviceExt)get(points); }

    /**
     * Set the {@code points} property.
     * @see #points
     */
    public void setPoints(BIqPointDeviceExt v) { set(points, v, null); }

////////////////////////////////////////////////////////////////
// Property "schedule"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code schedule} property.
     * @see #getSchedule
     * @see #setSchedule
     */
    public static final Property schedule = newProperty(0, new BIqScheduleDeviceExt(), null);

    /**
     * Get the {@code schedule} property.
     * @see #schedule
     */
    public BIqScheduleDeviceExt getSchedule() { return (BIqScheduleDeviceExt)get(schedule); }

    /**
     * Set the {@code schedule} property.
     * @see #schedule
     */
    public void setSchedule(BIqScheduleDeviceExt v) { set(schedule, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultDiscoverConfig"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code defaultDiscoverConfig} property.
     * @see #getDefaultDiscoverConfig
     * @see #setDefaultDiscoverConfig
     */
    public static final Property defaultDiscoverConfig = newProperty(4, new BIqLearnPointsOption(), null);

    /**
     * Get the {@code defaultDiscoverConfig} property.
     * @see #defaultDiscoverConfig
     */
    public BIqLearnPointsOption getDefaultDiscoverConfig() { return (BIqLearnPointsOption)get(defaultDiscoverConfig); }

    /**
     * Set the {@code defaultDiscoverConfig} property.
     * @see #defaultDiscoverConfig
     */
    public void setDefaultDiscoverConfig(BIqLearnPointsOption v) { set(defaultDiscoverConfig, v, null); }

////////////////////////////////////////////////////////////////
// Action "synchTimeToController"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code synchTimeToController} action.
     * @see #synchTimeToController()
     */
    public static final Action synchTimeToController = newAction(16, null);

    /**
     * Invoke the {@code synchTimeToController} action.
     * @see #synchTimeToController
     */
    public void synchTimeToController() { invoke(synchTimeToController, null, null); }

////////////////////////////////////////////////////////////////
// Action "submitPointDiscoveryJob"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code submitPointDiscoveryJob} action.
     * @see #submitPointDiscoveryJob(BIqLearnPointsOption parameter)
     */
    public static final Action submitPointDiscoveryJob = newAction(4, new BIqLearnPointsOption(), null);

    /**
     * Invoke the {@code submitPointDiscoveryJob} action.
     * @see #submitPointDiscoveryJob
     */
    public BOrd submitPointDiscoveryJob(BIqLearnPointsOption parameter) { return (BOrd)invoke(submitPointDiscoveryJob, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "submitScheduleDiscoveryJob"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code submitScheduleDiscoveryJob} action.
     * @see #submitScheduleDiscoveryJob()
     */
    public static final Action submitScheduleDiscoveryJob = newAction(4, null);

    /**
     * Invoke the {@code submitScheduleDiscoveryJob} action.
     * @see #submitScheduleDiscoveryJob
     */
    public BOrd submitScheduleDiscoveryJob() { return (BOrd)invoke(submitScheduleDiscoveryJob, null, null); }

////////////////////////////////////////////////////////////////
// Action "fetch"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code fetch} action.
     * @see #fetch(BIqLearnPointEntry parameter)
     */
    public static final Action fetch = newAction(4, new BIqLearnPointEntry(), null);

    /**
     * Invoke the {@code fetch} action.
     * @see #fetch
     */
    public BIqLearnPointEntry fetch(BIqLearnPointEntry parameter) { return (BIqLearnPointEntry)invoke(fetch, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIqDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Set the flags of the upload and download actions.
     */
    public BIqDevice()
    {
        // Upload and download inherited from the base device are given flag value 4, the same
        // value used on the discovery and fetch actions.
        setFlags(upload, Flags.HIDDEN);
        setFlags(download, Flags.HIDDEN);
    }

    /**
     * Get the Iq network.
     */
    public final BIqNetwork getIqNetwork()
    {
        // A device placed under a network that is not a BIqNetwork
        // throws ClassCastException here, not at compile time.
        return (BIqNetwork)getNetwork();
    }

    /**
     * The network type is BIqNetwork.
     */
    @Override
    public Type getNetworkType()
    {
        return BIqNetwork.TYPE;
    }

    /**
     * Return the display string with the lan and os numbers appended.
     */
    @Override
    public String toString(Context cx)
    {
        // Example: a device shown as "Dev1" with lan 3 and os 12 displays as "Dev1[3,12]".
        return super.toString(cx) + '[' + getLan() + ',' + getOs() + ']';
    }

    @Override
    public void started()
            throws Exception
    {
        super.started();
    }

    @Override
    public void stopped()
            throws Exception
    {

        super.stopped();
    }


    // At steady state, remove the 'pollFrequency' property.
    @Override
    public void atSteadyState()
            throws Exception {
        super.atSteadyState();
        // Check whether the property exists and remove it.
        try {
            // The property may be absent, for example on a freshly created device; any exception
            // from the remove is swallowed.
            this.remove("pollFrequency");
        } catch(Exception e) {
            // there is no property so nothing to do.
        }
    }

    @Override
    public void stationStarted()
            throws Exception
    {
        super.stationStarted();

    }


    /**
     * This method determines if the device is not operational.<br>
     * It will be considered as unoperational if in one of
     * the following states: down, disabled or fatal fault.
     * @return true if unoperational
     */
    public final boolean isUnoperational()
    {
        // Polling and time synch both skip the device when this is true.
        return isDown() || isDisabled() || isFatalFault();
    }

    /**
     * Set the status to OK and connected.
     */
    @Override
    public void pingOk()
    {
        super.pingOk();
        // The connected flag is set only here and cleared only in pingFail; sendPoll and time
        // synch read it to decide whether to talk to the device.
        connected = true;
    }

    /**
     * Set the failure status and not connected.
     */
    @Override
    public void pingFail(String msg)
    {
        super.pingFail(msg);
        // After this, sendPoll pings instead of polling until a ping succeeds.
        connected = false;
    }

    @Override
    public void changed(Property prop, Context cx)
    {
        super.changed(prop, cx);
        if (!isRunning())
        {
            return;
        }

    }

    /**
     * Ping this device directly.
     * If successful this will call pingOk, otherwise it will call pingFail.
     */
    @Override
    public IFuture postPing()
    {
        // Runs the ping synchronously on the caller's thread and returns no future, so callers
        // must accept null.
        doPing();
        return null;
    }

    /**
     * Send the ping message to this device.<br>
     * If successful, this will call pingOk, otherwise it will call pingFail.
     */
    @Override
    public void doPing()
    {
        try
        {
            IqPingRequest req = new IqPingRequest(getCnc(), getLan(), getOs());
            IqPingResponse res = (IqPingResponse)sendIqMessage(req);
            if (res != null)
            {
                // An error response or one that did not read correctly counts as a failed ping
                // even though the device answered.
                if (res.isError() || !res.readOk())
                {
                    pingFail(getLexicon().get("device.responseError"));
                }
                else
                {
                    // Update the model number and version if necessary.
                    try
                    {
                        // Model and version come from the response; if either is missing the
                        // exception is swallowed and the ping still counts as successful.
                        setModel(BIqModel.make(res.getDeviceModel()));
                        setVersion(res.getVersion());
                    }
                    catch (Exception e)
                    {
                        // The version or model fields may not be present.
                    }
                    pingOk();
                }
            }
            else
            {
                pingFail(getLexicon().get("device.noResponse"));
            }
        }
        catch (Exception e)
        {
            // Any exception, including a failed cast of the response, marks the device as failed
            // with the exception text.
            pingFail(e.toString());
        }
    }

    /**
     * Poll each of the proxy points.
     * This method uses synchronous send calls.<br><br>
     * It will compress all IQ proxy points within the Vector into a single multiple point
     * read message, send it and update all IQ proxy points with the
     * latest value received.
     */
    public void sendPoll(Vector<?> v)
    {
        int nNumProxies = v.size();
        // Nothing is sent for an empty list or for a device that is down, disabled or in fatal
        // fault.
        if (nNumProxies == 0 || isUnoperational())
        {
            return;
        }
        if (!isConnected())
        {
            // Not connected: ping the device instead of polling.
            ping();
            return;
        }

        BIqProxyExt[] proxies = new BIqProxyExt[nNumProxies];
        BIqProxyExt aProxy = null;
        // copyInto throws if an element is not a BIqProxyExt; that exception is thrown before the
        // try block, so it is not caught here.
        v.copyInto(proxies);
        try
        {
            // Compress the point list into a new read message.
            IqReadMultiRequest req = new IqReadMultiRequest(this);

            req.setData(IqUtil.compressData(proxies, nNumProxies));
            IqReadMultiResponse res = (IqReadMultiResponse)sendIqMessage(req);
            if (res != null)
            {
                // Any response, even an error, resets the missed-poll counter, so only consecutive
                // timeouts lead to a ping.
                missPolled = 0;
                if (!res.isError() && res.readOk())
                {
                    int count = res.getCount();
                    // Values are applied only when the response count equals the number of
                    // proxies; otherwise no point is updated or failed.
                    if (count == nNumProxies)
                    {
                        for (int k = 0; k < nNumProxies; k++)
                        {
                            aProxy = proxies[k];
                            if (aProxy != null)
                            {
                                String item = aProxy.getItem();
                                // Each point is matched by its item string, not by position, so a
                                // point the controller does not report is failed individually.
                                if(res.isValid(item)) {
                                    aProxy.setOutValues(res.getResponseValue(item));
                                } else {
                                    aProxy.readFail(getLexicon().get("device.pointNotExist"));
                                }
                            }
                        }
                    }
                    else
                    {
                        // The response is incomplete.
                    }
                }
                else
                {
                    // Mark every point of the request as failed.
                    for (int k = 0; k < nNumProxies; k++)
                    {
                        aProxy = proxies[k];
                        if (aProxy != null)
                        {
                            aProxy.readFail(getLexicon().get("device.responseError"));
                        }
                    }
                }
            }
            else
            {
                // Timed-out, possibly the gateway network is down.
                missPolled++;

                // Example: a first timeout leaves the count at 1; a second consecutive timeout
                // resets it to 0 and pings the device.
                if (missPolled >= 2)
                {
                    missPolled = 0;

                    // After two missed polls in a row, ping the device.
                    ping();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Determine if the device is an IQ3 controller.
     */
    public boolean isIq3Controller()
    {
        // Ordinal 113 is the model value that BIqGenericDevice also maps to device code 0x74.
        return getModel().getOrdinal() == BIqModel.IQ_3;
    }
    /**
     * This method sends the synchronous Iq message according to the
     * device model.
     */
    public abstract Message sendIqMessage(Message msg);

    /**
     * This method sends the synchronous Iq message according to the
     * device model during discover.
     */
    public abstract Message sendIqDiscoverMessage(Message msg);

    // Same as the overload above, but with a caller-supplied timeout in place of the network's
    // discovery timeout.
    public abstract Message sendIqDiscoverMessage(Message msg, BRelTime timeout);
    /**
     * Get the controller network code.
     */
    public abstract int getCnc();

    /**
     * Get the controller type code.
     */
    public abstract int getDeviceCode();

    public BOrd doSubmitPointDiscoveryJob(BIqLearnPointsOption cfg, Context cx)
    {
        // Submits a learn-points job for this device with the given options and returns the job's
        // ord.
        return new BIqLearnPointsJob(this, cfg).submit(cx);
    }


    public BOrd doSubmitScheduleDiscoveryJob()
    {
        // Submitted with a null context.
        return new BIqLearnSchedulesJob(this).submit(null);
    }

    /**
     * Return true if the device is connected.
     */
    public boolean isConnected()
    {
        return connected;
    }

    /**
     * Send an iq message to the device to set the time.
     */
    public void doSynchTimeToController()
    {
        // Returns quietly before the station is running, while the device cannot be used, or while
        // it is not connected.
        if (!isRunning())
        {
            return;
        }
        if (!isUnoperational() && isConnected())
        {
            try
            {
                // The clock payload is built by IqUtil from this device; the response is not
                // checked and any failure is ignored.
                IqWriteRequest req = new IqWriteRequest(this, IqUtil.getSynchClock(this));
                sendIqMessage(req);
            }
            catch (Exception e)
            {
                // Failures are ignored.
            }
        }
    }

    /**
     * Forward a tuning policy change to every IQ proxy point of the device.
     */
    public void policyChanged(BIqTuningPolicy policy, Context context)
    {
        // Only points whose proxy extension is a BIqProxyExt are told about the policy change;
        // other proxies are skipped.
        BControlPoint[] cps = getPoints().getPoints();
        for( BControlPoint cp :  cps){
            if( cp.getProxyExt() instanceof BIqProxyExt ){
                BIqProxyExt pe = (BIqProxyExt)cp.getProxyExt();
                pe.tuningChanged(policy, context);
            }
        }
    }

    /**
     * Register the point with the poll group of its poll frequency,
     * creating the group if needed.
     */
    public void subcribeToPollGroup(BIqProxyExt pe)
    {
        // pollGroups is locked because subscribe, unsubscribe and policy change can run on
        // different threads.
        synchronized (pollGroups)
        {
            // Groups are keyed by the poll frequency ordinal, so there is at most one group per
            // frequency on this device.
            BIqPollGroup pg = (BIqPollGroup)pollGroups.get( pe.getPollFrequency().getOrdinal() );
            if (pg == null)
            {
                pg = new BIqPollGroup(this, pe.getPollFrequency().getOrdinal());
                pollGroups.put( pe.getPollFrequency().getOrdinal() , pg);
            }
            pg.registerProxy(pe);
        }
    }

    // Removes the point from the group of its current poll frequency; if that group does not
    // exist, nothing happens. The group stays in the map even after it is empty.
    public void unsubcribeToPollGroup(BIqProxyExt pe)
    {
        synchronized (pollGroups)
        {
            BIqPollGroup pg = (BIqPollGroup)pollGroups.get( pe.getPollFrequency().getOrdinal());
            if (pg != null)
            {
                pg.unregisterProxy(pe);
            }
        }
    }

    // Removes the point only from the group of its old frequency; the caller must subscribe it
    // again to join the group of its new frequency.
    public void policyChangeToPollGroup(BIqProxyExt pe)
    {
        synchronized (pollGroups)
        {
            // Remove the point from the old poll group.
            BIqPollGroup pg = (BIqPollGroup)pollGroups.get(pe.getOldPollFrequency().getOrdinal());
            if (pg != null)
            {
                pg.unregisterProxy(pe);
            }
        }
    }
    
    /**
     * Read all properties of the given point and return them as child entries.
     */
    public BIqLearnPointEntry doFetch(BIqLearnPointEntry topNode)
    {
        BIqLearnPointEntry resNode = new BIqLearnPointEntry();
        // The item must contain "("; without one, indexOf returns -1 and substring throws before
        // the try block. Example: item "S5(3)" gives id "S5".
        String id = topNode.getItem().substring( 0, topNode.getItem().indexOf("(") );
        String reqData = id + "(*)";
        try
        {
            // Request every property of the point.
            IqLearnPointRequest req = new IqLearnPointRequest(this, reqData);
            IqLearnPointResponse res = (IqLearnPointResponse)sendIqDiscoverMessage(req);
            if (res == null)
            {
                // With no response the input node is returned unchanged; with an error response an
                // empty result node is returned.
                return topNode;
            }
            if (!res.isError() && res.readOk())
            {
                int count = res.getPropCount(0);
                int dataType = 0;
                String propName;
                String propValue;
                // Starts at index 1, so property 0 of the first record is never added as a child.
                for (int i = 1; i < count; i++)
                {
                    propName = res.getPropName(0, i);
                    if (propName == null)
                    {
                        continue;
                    }
                    dataType = res.getDataType(0, i);
                    propValue = res.getPropValue(0, i);
                    // "propPoint?" has a trailing "?", so each add may create a unique slot name
                    // rather than collide with an earlier child.
                    resNode.add("propPoint?", new BIqLearnPointEntry(id, propName, dataType, topNode.getDescription(), propValue));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return resNode;
    }

    public String getPinCode()
    {
        // The pin is read inside a privileged block so the plain value can be read under a
        // security manager.
        return BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>) getPin()::getValue)).getValue();
    }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
   
    private boolean connected = false;
    // Counts consecutive poll timeouts; reset on any response and after it reaches 2.
    private int missPolled = 0;
    // Maps a poll frequency ordinal to its BIqPollGroup; access only while holding the lock on
    // this map.
    private IntHashMap pollGroups = new IntHashMap();
}
