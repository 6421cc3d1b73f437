/*
 * Reads a week of periods from an IQ2 controller into the subordinate weekly schedule, one query
 * per day. doExecute walks seven days from startDayOfTheWeek and maps each loop index to a time
 * zone number, shifted by seven when eventType selects the second week. For each day it clears the
 * day, sends a discover request, and adds every used start/end pair as an "on" period. The first
 * missing or error response, or any exception, ends the run with executeFail; executeOk follows
 * only after all seven days.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.enums.BIq2TimeZoneEnum;
import com.welnodor.iqtcp.messages.Iq2ScheduleImportRequest;
import com.welnodor.iqtcp.messages.Iq2ScheduleImportResponse;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "eventType",
  type = "BIq2TimeZoneEnum",
  defaultValue = "BIq2TimeZoneEnum.defaultEvent"
)
public class BIq2ScheduleImportExt
  extends BIqScheduleImportExt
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

  public static final Type TYPE = Sys.loadType(BIq2ScheduleImportExt.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  public void doExecute()
  {
    executeInProgress();
    
    BWeeklySchedule schedule = (BWeeklySchedule)getSubordinate();
    BWeekday dayOfWeek = getStartDayOfTheWeek ();
    try
    { 
      for (int i = 0; i < MAX_DAY; i++)
      {
        BDaySchedule day = schedule.get(dayOfWeek);
        // The day is emptied before its query, so if the third day's query fails, the first two
        // days hold imported periods and the third is left empty.
        day.clear();
        int zoneIndex = i;
        // the second event type uses the time zones following the first week
        if (getEventType().getOrdinal() == BIq2TimeZoneEnum.NEXT_SEVEN_DAYS)
          zoneIndex += MAX_DAY;
        // With eventType NEXT_SEVEN_DAYS and i = 2, zoneIndex is 9 and zone 10 is requested; with
        // id "5" the text is "5,10(E,F,G,H,I,J)". With any other event type, the zones run 1 to 7.
        Iq2ScheduleImportRequest req = new Iq2ScheduleImportRequest ( getIqDevice(), getId()+","+(zoneIndex+1)+"(E,F,G,H,I,J)");
        Iq2ScheduleImportResponse res = (Iq2ScheduleImportResponse)getIqDevice().sendIqDiscoverMessage(req);
        if (res == null) 
        {
          executeFail (getLexicon().get("device.noResponse"));
          return;
        }
        else if (res.isError() || !res.readOk()) 
        {
          executeFail (getLexicon().get("device.responseError"));
          return;
        }
        String[] val = res.getTimeValue();
        // Values come as start/end pairs, so j steps by two; an odd count makes val[j+1] throw,
        // and the catch fails the import.
        for (int j = 0; j < val.length; j+=2)
        {
          // Each value is split at its first colon and trimmed, so " 07:30" gives hour 7, minute
          // 30; a value with no colon makes substring throw and ends in the catch.
          int sh = Integer.parseInt (val[j].substring(0, val[j].indexOf(":")).trim());
          int sm = Integer.parseInt (val[j].substring(val[j].indexOf(":")+1).trim());
          int eh = Integer.parseInt (val[j+1].substring(0, val[j+1].indexOf(":")).trim());
          int em = Integer.parseInt (val[j+1].substring(val[j+1].indexOf(":")+1).trim());
          // a start hour of 24 marks an unused period; an end hour of 24 means midnight
          if (sh != 24)
            day.add (BTime.make(sh, sm, 0), BTime.make((eh == 24 ? 0 : eh), em, 0), new BStatusBoolean(true));
        }
        // Keeps loop index i paired with the weekday i places after startDayOfTheWeek.
        dayOfWeek = dayOfWeek.next();
      }
    }
    catch (Exception e)
    {
      executeFail (e.toString());
      return;
    }
    executeOk();
  }

  
}
