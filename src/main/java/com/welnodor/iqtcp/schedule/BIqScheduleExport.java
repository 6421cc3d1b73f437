package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;
import com.welnodor.iqtcp.messages.IqOutputStream;
import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Base for IQ schedule exports: holds the target id, supervisor schedule ord and the week start
 * day.
 */
@NiagaraType
/**
 * Schedule Export that is used to export schedule variant data to an IQ controller.
 */
@NiagaraProperties( {
  @NiagaraProperty(
    name = "id",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "supervisorOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    facets = @Facet("BFacets.make(\"targetType\", \"baja:Component\")")
  ),
  @NiagaraProperty(
    name = "startDayOfTheWeek",
    type = "BWeekday",
    defaultValue = "BWeekday.sunday"
  )
  } )
public abstract class BIqScheduleExport
  extends BScheduleExport
{

  //region Property "id"

  /**
   * Slot for the {@code id} property.
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(0, "", null);

  /**
   * Get the {@code id} property.
   * @see #id
   */
  public String getId() { return getString(id); }

  /**
   * Set the {@code id} property.
   * @see #id
   */
  public void setId(String v) { setString(id, v, null); }

  //endregion Property "id"

  //region Property "supervisorOrd"

  /**
   * Slot for the {@code supervisorOrd} property.
   * @see #getSupervisorOrd
   * @see #setSupervisorOrd
   */
  public static final Property supervisorOrd = newProperty(0, BOrd.NULL, BFacets.make("targetType","baja:Component"));

  /**
   * Get the {@code supervisorOrd} property.
   * @see #supervisorOrd
   */
  public BOrd getSupervisorOrd() { return (BOrd)get(supervisorOrd); }

  /**
   * Set the {@code supervisorOrd} property.
   * @see #supervisorOrd
   */
  public void setSupervisorOrd(BOrd v) { set(supervisorOrd, v, null); }

  //endregion Property "supervisorOrd"

  //region Property "startDayOfTheWeek"

  /**
   * Slot for the {@code startDayOfTheWeek} property.
   * Day of week to start updating from
   * @see #getStartDayOfTheWeek
   * @see #setStartDayOfTheWeek
   */
  public static final Property startDayOfTheWeek = newProperty(0, BWeekday.sunday, null);

  /**
   * Get the {@code startDayOfTheWeek} property.
   * Day of week to start updating from
   * @see #startDayOfTheWeek
   */
  public BWeekday getStartDayOfTheWeek() { return (BWeekday)get(startDayOfTheWeek); }

  /**
   * Set the {@code startDayOfTheWeek} property.
   * Day of week to start updating from
   * @see #startDayOfTheWeek
   */
  public void setStartDayOfTheWeek(BWeekday v) { set(startDayOfTheWeek, v, null); }

  //endregion Property "startDayOfTheWeek"

  //region Type

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIqScheduleExport.class);

  //endregion Type

  public BIqScheduleExport()
  {
    // Exports run only on manual trigger by default.
    setExecutionTime( new BTimeTrigger( BManualTriggerMode.make()));
    setFlags( supervisorId, Flags.HIDDEN);
    setFlags( subordinateVersion, Flags.HIDDEN);
  }

  // Only valid under a BIqScheduleDeviceExt, so the casts in getIqDevice and getIqNetwork hold.
  public boolean isParentLegal(BComponent component)
  {
    return component instanceof BIqScheduleDeviceExt;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public final BIqNetwork getIqNetwork()         { return (BIqNetwork)getNetwork(); }
  public final BIqDevice getIqDevice()         { return (BIqDevice)getDevice(); }
  
////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  public IFuture post(Action action, BValue argument, Context cx)
  {
    // TCP devices are gated on their own comm state, others on the network's; when comm is down
    // the action is dropped and null is returned.
    if (getIqDevice() instanceof BIqTcpDevice)
    {
      if (((BIqTcpDevice)getIqDevice()).isCommActive() && getIqDevice().isConnected())
        return super.post(action, argument, cx);
      else
        return null;
    }
    else
    {
      if (getIqNetwork().isCommActive() && getIqDevice().isConnected())
        return super.post(action, argument, cx);
      else
        return null;
    }
  }
  
  protected IFuture postExecute(Action action, BValue argument, Context cx)
  {
    // Execution is queued on the same device or network that owns the comm link.
    if (getIqDevice() instanceof BIqTcpDevice)
        return ((BIqTcpDevice)getIqDevice()).postAsync( new Invocation(this, action, argument, cx));
    else
        return getIqNetwork().postAsync( new Invocation(this, action, argument, cx));
  }
  
  protected void updateOk()
  {
    // The fault cause is cleared before status is refreshed so the idle state shows no stale
    // error.
    setFaultCause("");
    setState(BDescriptorState.idle);// clear state
    updateStatus();
    executeOk();
  }
  
  // Records the cause, then fails the execution with it.
  protected void updateFailed( String cause)
  {
    setFaultCause(cause);
     executeFail(getFaultCause());
  }
  
////////////////////////////////////////////////////////////////
// Functions
////////////////////////////////////////////////////////////////

  public BAbstractSchedule getSchedule()
  {
    // Returns null if the ord is unset, unresolved or not a BAbstractSchedule; callers check for
    // null.
    BAbstractSchedule sch = null;
    try
    {
      sch = (BAbstractSchedule) getSupervisorOrd().resolve(this).get();
    }
    catch (Exception e)
    {
    }
    return sch;
  }

  // Returns null when the device has no PIN, and buildPacket then leaves out the PIN header.
  protected String getPin()
  {
  	String pin = getIqDevice().getPinCode();   
    if (pin.length() > 0)
    {
      StringBuffer sb = new StringBuffer();
      // The PIN is zero-padded to four digits before encrypting, e.g. "12" becomes "0012".
      sb.append(IqUtil.encryptPin(TextUtil.padZeros(pin, 4)));
			// IQ3 controllers take a double backslash after the PIN, others a single one.
			if (getIqDevice().isIq3Controller())
				sb.append("\\");
			sb.append("\\");
      return sb.toString(); 
    }
    return null;
  }

  protected static final int MAX_DAY  = 7;    // Number of days per week
////////////////////////////////////////////////////////////////
// Packet Management
////////////////////////////////////////////////////////////////
	
  protected static byte[] buildPacket(String pin, String data)
  {
    IqOutputStream out = new IqOutputStream();
    // Packet layout: optional byte 30 plus PIN, then the data string.
    if (pin != null)
    {
    	out.write(30);  // marker byte preceding the PIN
    	out.writeString(pin);
    }
    out.writeString(data);
    return out.toByteArray();
  }

}
