package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;

import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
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
 * Base for IQ schedule imports: holds the source id and the week start day.
 */
@NiagaraType
/**
 * Schedule Import Extension that is used to import schedule variant data from an IQ controller.
 */
@NiagaraProperties( {
  @NiagaraProperty(
    name = "id",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "startDayOfTheWeek",
    type = "BWeekday",
    defaultValue = "BWeekday.sunday"
  )
} )
public abstract class BIqScheduleImportExt extends BScheduleImportExt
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

  public static final Type TYPE = Sys.loadType(BIqScheduleImportExt.class);

  //endregion Type

  public BIqScheduleImportExt()
  {
    // supervisorId is hidden from the property sheet.
    setFlags( supervisorId, Flags.HIDDEN);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public final BIqNetwork getIqNetwork()         { return (BIqNetwork)getNetwork(); }
  public final BIqDevice getIqDevice()         { return (BIqDevice)getDevice(); }
  
  // Loop bound for one week of days in the subclasses.
  protected static final int MAX_DAY  = 7;    // Number of days per week


  public IFuture post(Action action, BValue argument, Context cx)
  {
    // Same gating as the export: an action posted while comm is down or the device is disconnected
    // is dropped with a null result.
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
  
  // Queues execution on the TCP device's own thread when it has one, else on the network.
  protected IFuture postExecute(Action action, BValue argument, Context cx)
  {
    if (getIqDevice() instanceof BIqTcpDevice)
        return ((BIqTcpDevice)getIqDevice()).postAsync( new Invocation(this, action, argument, cx));
    else
        return getIqNetwork().postAsync( new Invocation(this, action, argument, cx));
  }
  
}
