/*
 * Reads an IQ3 controller's weekly schedule into the subordinate weekly schedule, querying day
 * numbers 1 to 7 from startDayOfTheWeek, which each instance sets to Monday. Each day is cleared
 * and refilled with "on" periods parsed from the returned start/end times. The first missing or
 * error response, or any exception, ends the import with executeFail, and executeOk follows only a
 * complete pass.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.messages.Iq3ScheduleImportRequest;
import com.welnodor.iqtcp.messages.Iq3ScheduleImportResponse;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIq3ScheduleImportExt
  extends BIqScheduleImportExt
{

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIq3ScheduleImportExt.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// Property Initialization
////////////////////////////////////////////////////////////////
  
  {
    setStartDayOfTheWeek (BWeekday.monday);
  }
  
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
      for (int i = 1; i <= MAX_DAY; i++)
      {
        BDaySchedule day = schedule.get(dayOfWeek);
        // Cleared before the query, so a failure on this day leaves it empty.
        day.clear();
        
        // For id "5" and i = 3 the query text is "5(W3(P(T)))"; the day number comes from the loop
        // index, not the weekday.
        Iq3ScheduleImportRequest req = new Iq3ScheduleImportRequest ( getIqDevice(), getId()+"(W"+i+"(P(T)))");
        Iq3ScheduleImportResponse res = (Iq3ScheduleImportResponse)getIqDevice().sendIqDiscoverMessage(req);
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
        // Values are start/end "hh:mm" pairs; as for IQ2, an end hour of 24 means midnight.
        for (int j = 0; j < val.length; j+=2)
        {
          int sh = Integer.parseInt (val[j].substring(0, val[j].indexOf(":")).trim());
          int sm = Integer.parseInt (val[j].substring(val[j].indexOf(":")+1).trim());
          int eh = Integer.parseInt (val[j+1].substring(0, val[j+1].indexOf(":")).trim());
          int em = Integer.parseInt (val[j+1].substring(val[j+1].indexOf(":")+1).trim());
          // Unlike the IQ2 import, no start hour is skipped here: every returned pair becomes an
          // "on" period.
          day.add (BTime.make(sh, sm, 0), BTime.make((eh == 24 ? 0 : eh), em, 0), new BStatusBoolean(true));
        }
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
