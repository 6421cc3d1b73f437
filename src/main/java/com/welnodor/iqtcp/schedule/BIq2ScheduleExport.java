package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.enums.BIq2TimeZoneEnum;
import com.welnodor.iqtcp.messages.IqWriteRequest;
import com.welnodor.iqtcp.messages.IqWriteResponse;
import com.welnodor.iqtcp.util.Iq2ScheduleUtil;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Exports a Niagara weekly schedule to an IQ2 controller, one time zone write per day of the week.
 */
@NiagaraType
@NiagaraProperty(
  name = "eventType",
  type = "BIq2TimeZoneEnum",
  defaultValue = "BIq2TimeZoneEnum.defaultEvent"
)
public class BIq2ScheduleExport
  extends BIqScheduleExport
{

  //region Property "eventType"

  /**
   * Slot for the {@code eventType} property.
   * @see #getEventType
   * @see #setEventType
   */
  public static final Property eventType = newProperty(0, BIq2TimeZoneEnum.defaultEvent, null);
  
  /**
   * Get the {@code eventType} property.
   * @see #eventType
   */
  public BIq2TimeZoneEnum getEventType() { return (BIq2TimeZoneEnum)get(eventType); }

  /**
   * Set the {@code eventType} property.
   * @see #eventType
   */
  public void setEventType(BIq2TimeZoneEnum v) { set(eventType, v, null); }

  //endregion Property "eventType"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIq2ScheduleExport.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  public void doExecute()
  {
    if (getSchedule() == null) 
    {
      updateFailed ( "Supervisor schedule not attach");
      return;
    }
    if (getSchedule() instanceof BWeeklySchedule == false)
    {
      updateFailed ( "Wrong Schedule Type: " + getSchedule().getTypeDisplayName (null));
      return;
    }
    
    // Both checks above run first so a missing or non-weekly schedule fails without being marked
    // in progress.
    executeInProgress();
    
    // Success is reported only when every day was written; updateSchedule reports its own failure.
    if (updateSchedule( (BWeeklySchedule)getSchedule()))
      updateOk();
  }

  /**
   * Writes each day of the given weekly schedule to the controller as a time zone.
   */
  private boolean updateSchedule(BWeeklySchedule schedule)
  {
    BWeekday dayOfWeek = getStartDayOfTheWeek ();
    boolean error = false;
    BDaySchedule day;
    String val;
    IqWriteRequest req;
    IqWriteResponse res;

    try
    {
      // Days are sent in order from startDayOfTheWeek, wrapping through the week via next().
      for (int i = 0; i < MAX_DAY; i++)
      {
        day = schedule.get(dayOfWeek);
        int zoneIndex = i;
        // the second event type uses the time zones following the first week
        if (getEventType().getOrdinal() == BIq2TimeZoneEnum.NEXT_SEVEN_DAYS)
          zoneIndex += MAX_DAY;
        // The time zone number is one-based: with ordinal 0 days map to 1..7, with ordinal 1 to
        // 8..14.
        val = Iq2ScheduleUtil.getIqTimeZoneFormat ( getId(), day, zoneIndex+1);
        req = new IqWriteRequest ( getIqDevice(), buildPacket ( getPin(), val));
        res = (IqWriteResponse)getIqDevice().sendIqMessage(req);
        // No response, like a rejected day, fails the export.
        if ((res == null) || (!res.isAck()))
        {
          if (res == null)
            updateFailed (getLexicon().get( "device.noResponse"));
          else if (res.isNak())
            updateFailed (getLexicon().get( "device.requiredValidPin"));
          else
            updateFailed (getLexicon().get( "device.responseNotAck"));
          error = true;
          // Stops at the first rejected day, so earlier days stay written on the controller.
          break;
        }
        dayOfWeek = dayOfWeek.next();
      }
    } 
    catch (Exception e)
    {
      e.printStackTrace();
      // Any exception (send or format) ends the export and is reported as the fault cause.
      error = true;
      updateFailed (e.toString());
    }    
    return (!error);
  }
  
}
