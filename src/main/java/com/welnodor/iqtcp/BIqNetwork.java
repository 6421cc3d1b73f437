package com.welnodor.iqtcp;

import com.welnodor.iqtcp.component.BIqTimeSync;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverConfig;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.license.BIqTcpLicenseService;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqTuningPolicy;
import com.welnodor.iqtcp.point.BIqTuningPolicyMap;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;

import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "tuningPolicies", type = "BTuningPolicyMap", override = true, defaultValue = "new BIqTuningPolicyMap()"),
  @NiagaraProperty(name = "discoverTimeout", type = "BRelTime", defaultValue = "BRelTime.make(12*1000L)", 
  facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(12*1000L), BFacets.MAX, BRelTime.MINUTE)")),
  @NiagaraProperty(name = "discoverDeviceOption", type = "BIqDeviceDiscoverOption", defaultValue = "new BIqDeviceDiscoverOption()", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "discoverDeviceConfig", type = "BIqDeviceDiscoverConfig", defaultValue = "new BIqDeviceDiscoverConfig()", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "timeSync", type = "BIqTimeSync", defaultValue = "new BIqTimeSync()"),
})
public abstract class BIqNetwork 
        extends BBasicNetwork {

  //region Property "tuningPolicies"

  /**
   * Slot for the {@code tuningPolicies} property.
   * @see com.welnodor.iqtcp.BIqNetwork#getTuningPolicies
   * @see com.welnodor.iqtcp.BIqNetwork#setTuningPolicies
   */
  public static final Property tuningPolicies = newProperty(0, new BIqTuningPolicyMap(),null);

  //endregion Property "tuningPolicies"

  //region Property "discoverTimeout"

  /**
   * Slot for the {@code discoverTimeout} property.
   * @see com.welnodor.iqtcp.BIqNetwork#getDiscoverTimeout
   * @see com.welnodor.iqtcp.BIqNetwork#setDiscoverTimeout
   */
  public static final Property discoverTimeout = newProperty(0, BRelTime.make(12*1000L),
    BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(12*1000L), BFacets.MAX, BRelTime.MINUTE));

  /**
   * Get the {@code discoverTimeout} property.
   * @see com.welnodor.iqtcp.BIqNetwork#discoverTimeout
   */
  public BRelTime getDiscoverTimeout() { return (BRelTime)get(discoverTimeout); }

  /**
   * Set the {@code discoverTimeout} property.
   * @see com.welnodor.iqtcp.BIqNetwork#discoverTimeout
   */
  public void setDiscoverTimeout(BRelTime v) { set(discoverTimeout, v, null); }

  //endregion Property "discoverTimeout"

  //region Property "discoverDeviceOption"

  /**
   * Slot for the {@code discoverDeviceOption} property.
   * @see com.welnodor.iqtcp.BIqNetwork#getDiscoverDeviceOption
   * @see com.welnodor.iqtcp.BIqNetwork#setDiscoverDeviceOption
   */
  public static final Property discoverDeviceOption = newProperty(Flags.HIDDEN, new BIqDeviceDiscoverOption(), null);

  /**
   * Get the {@code discoverDeviceOption} property.
   * @see com.welnodor.iqtcp.BIqNetwork#discoverDeviceOption
   */
  public BIqDeviceDiscoverOption getDiscoverDeviceOption() { return (BIqDeviceDiscoverOption)get(discoverDeviceOption); }

  /**
   * Set the {@code discoverDeviceOption} property.
   * @see com.welnodor.iqtcp.BIqNetwork#discoverDeviceOption
   */
  public void setDiscoverDeviceOption(BIqDeviceDiscoverOption v) { set(discoverDeviceOption, v, null); }

  //endregion Property "discoverDeviceOption"

  //region Property "discoverDeviceConfig"

  /**
   * Slot for the {@code discoverDeviceConfig} property.
   * @see com.welnodor.iqtcp.BIqNetwork#getDiscoverDeviceConfig
   * @see com.welnodor.iqtcp.BIqNetwork#setDiscoverDeviceConfig
   */
  public static final Property discoverDeviceConfig = newProperty(Flags.HIDDEN, new BIqDeviceDiscoverConfig(), null);

  /**
   * Get the {@code discoverDeviceConfig} property.
   * @see com.welnodor.iqtcp.BIqNetwork#discoverDeviceConfig
   */
  public BIqDeviceDiscoverConfig getDiscoverDeviceConfig() { return (BIqDeviceDiscoverConfig)get(discoverDeviceConfig); }

  /**
   * Set the {@code discoverDeviceConfig} property.
   * @see com.welnodor.iqtcp.BIqNetwork#discoverDeviceConfig
   */
  public void setDiscoverDeviceConfig(BIqDeviceDiscoverConfig v) { set(discoverDeviceConfig, v, null); }

  //endregion Property "discoverDeviceConfig"

  //region Property "timeSync"

  /**
   * Slot for the {@code timeSync} property.
   * @see com.welnodor.iqtcp.BIqNetwork#getTimeSync
   * @see com.welnodor.iqtcp.BIqNetwork#setTimeSync
   */
  public static final Property timeSync = newProperty(0, new BIqTimeSync(), null);

  /**
   * Get the {@code timeSync} property.
   * @see com.welnodor.iqtcp.BIqNetwork#timeSync
   */
  public BIqTimeSync getTimeSync() { return (BIqTimeSync)get(timeSync); }

  /**
   * Set the {@code timeSync} property.
   * @see com.welnodor.iqtcp.BIqNetwork#timeSync
   */
  public void setTimeSync(BIqTimeSync v) { set(timeSync, v, null); }

  //endregion Property "timeSync"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqNetwork.class);

  //endregion Type

   public BIqNetwork()
  {
    // Upload and download are hidden because this network exposes no bulk transfer of its own; the
    // rest of the inherited slots stay visible.
    setFlags(upload, Flags.HIDDEN);
    setFlags(download, Flags.HIDDEN);
    // The default tuning policy starts with write-on-start and write-on-up turned off, so a
    // station start or a device returning to up does not push values out unless a policy enables
    // it.
    getTuningPolicies().getDefaultPolicy().setWriteOnStart(false);
    getTuningPolicies().getDefaultPolicy().setWriteOnUp(false);
  }

  @Override
  public Type getDeviceType() { return BIqDevice.TYPE; }

  @Override
  public Type getDeviceFolderType() { return BIqDeviceFolder.TYPE; }

  /**
   * Get the IQ TCP license service.
   */
  public final BIqTcpLicenseService getIqTcpService()
  {
    return (BIqTcpLicenseService) Sys.getService(BIqTcpLicenseService.TYPE);
  }

  @Override
  public void serviceStarted()
    throws Exception
  {
    // The first call assigns the field so there is an object to lock on; the locked call then
    // refreshes it, since the name used for the logger can change after construction.
    if (logger == null) logger = getLogger();
    synchronized (logger)
    {
      logger = getLogger();
    }
    
    // Create the license service next to the user service if it is missing
    try
    {
      // This lookup is only a presence check; a ServiceNotFoundException means no license service
      // is installed yet.
      Sys.getService(BIqTcpLicenseService.TYPE);
    }
    catch (ServiceNotFoundException e)
    {
      // The new service goes into the same parent as the user service, so the station must already
      // have a user service; if it does not, the exception propagates and super.serviceStarted()
      // is skipped.
      BComponent userService = (BComponent) Sys.getService(BUserService.TYPE);
      ((BComponent)userService.getParent()).add("TrendService", new BIqTcpLicenseService());
    }
    
    // The parent start runs only after the license service exists, so anything started from it can
    // find the service.
    super.serviceStarted();
  }

  @Override
  public void serviceStopped()
    throws Exception
  {
    // Any failure to unsubscribe is swallowed so the parent stop still runs.
    try
    {
      if (getIqTcpService() != null)
        getIqTcpService().unsubscribeNetwork(this);
    }
    catch (Exception e)
    {
    }
    super.serviceStopped();
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();

    // Subscription happens after super.started(), so the network is fully started before the
    // license service sees it.
    if (getIqTcpService() != null)
      getIqTcpService().subscribeNetwork(this);
  }

  /**
   * Callback when a property has changed.
   */
  @Override
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);

    if (!isRunning())
      return;
  }

  // True when the network is down, disabled or in fatal fault; any one of these is enough.
  public final boolean isUnoperational() { return isDown() || isDisabled() || isFatalFault(); }

  @Override
  public void atSteadyState()
  		throws Exception
  {
    super.atSteadyState();
    
    // A saved station may hold a tuning policy map of another type; it is replaced at steady state
    // with a fresh map, which drops the stored policies.
    if (!getTuningPolicies().getType().is(BIqTuningPolicyMap.TYPE))
    	setTuningPolicies(new BIqTuningPolicyMap());
  }

  /**
   * Implement <code>makeComm</code> to build the communication
   * handler for reading/writing and doing device discovery.
   */
  protected Comm makeComm()
  {
    // Returns no comm at network level; each BIqTcpDevice builds and owns its own comm.
    return null;
  }

  // Passes a policy change to every child that is a BIqDevice; other device types are skipped.
  public void policyChanged(BIqTuningPolicy policy, Context context)
  {
    BDevice[] devices = getDevices();
    for(int i = 0; i < devices.length; i++) {
      if ((devices[i] instanceof BIqDevice))
        ((BIqDevice)devices[i]).policyChanged(policy, context);
    }
  }
  
  // IQ Service Handlers
  public final boolean registerProxyExt(BIqProxyExt proxyExt)
  {
    try
    {
      // The license service decides whether this proxy may register, and its answer is returned
      // unchanged.
      return getIqTcpService().registerProxyExt(proxyExt);
    }
    catch (ServiceNotFoundException e)
    {
      // Without the license service the network goes to fatal fault and the proxy reports a read
      // failure. True is still returned, so callers treat registration as handled.
      configFatal("Missing License service");
      proxyExt.readFail("Missing License service");
      try
      {
        // The network stops itself only when its comm is running; any error while stopping is
        // ignored.
        if (getComm().isCommStarted())
          stopped();
      }
      catch (Exception e1)
      {
        
      }
      return true;
    }
  }

  public final void unregisterProxyExt(BIqProxyExt proxyExt)
  {
    try
    {
      // A missing license service is ignored here because there is nothing to unregister from.
      getIqTcpService().unregisterProxyExt(proxyExt);
    }
    catch (ServiceNotFoundException e)
    {

    }
  }

  @Override
  public Logger getLogger()
  {
    // The logger is named after the component; an invalid slot name is escaped first so it forms a
    // stable logger name.
    String networkLogName = getName();
    if (!SlotPath.isValidName(networkLogName))
      networkLogName = SlotPath.escape(networkLogName);
    return Logger.getLogger(networkLogName);
  }

  private Logger logger = null;
}
