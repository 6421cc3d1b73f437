/*
 * Writes a weekly schedule to an IQ3 controller in three passes over day numbers 1 to 7.
 * createEvent sends create commands, updateEventValue sends write commands built from each day's
 * ordered periods, and deleteEvent sends delete commands built from the same periods.
 * Iq3ScheduleUtil supplies the command strings, and buildPacket wraps each with the PIN. Each pass
 * stops at the first missing or non-ack response, or at an exception, records the cause through
 * updateFailed and returns false. doExecute then skips the later passes, and updateOk runs only
 * when all three succeed.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.messages.IqMessageConst;
import com.welnodor.iqtcp.messages.IqScheduleWriteRequest;
import com.welnodor.iqtcp.messages.IqWriteResponse;
import com.welnodor.iqtcp.util.Iq3ScheduleUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIq3ScheduleExport
  extends BIqScheduleExport
{

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIq3ScheduleExport.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// Property Initialization
////////////////////////////////////////////////////////////////
  
  {
    // Replaces the inherited Sunday default in each new instance, so day number 1 maps to Monday
    // unless the property is changed later.
    setStartDayOfTheWeek (BWeekday.monday);
  }
  
////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  public void doExecute()
  {
    // These checks run before executeInProgress, so a missing or non-weekly schedule fails without
    // the running state being set.
    if (getSchedule() == null) 
    {
      executeFail ( "Supervisor schedule not attach");
      return;
    }
    if (getSchedule() instanceof BWeeklySchedule == false)
    {
      executeFail ( "Wrong Schedule Type: " + getSchedule().getTypeDisplayName (null));
      return;
    }
    
    executeInProgress();
    
    // A false return has already reported its cause, so doExecute only stops here.
    if (!createEvent())
      return;
    if (!updateEventValue ((BWeeklySchedule)getSchedule()))
      return;
    if (!deleteEvent ((BWeeklySchedule)getSchedule()))
      return;
    updateOk ();
  }

  public boolean createEvent()
  {
    String []listEvent;
    
    // Uses only the id and the day numbers, not the schedule's periods, so the same create
    // commands go out whatever the schedule holds.
    for(int i = 1; i <= MAX_DAY; i++)
    {
      listEvent = Iq3ScheduleUtil.createEvent(getId(), i);
      
      	for (int k=0; k<listEvent.length; k++)
      	{
      	  try
      	  {
      	    // getPin gives null when the device has no PIN code, and buildPacket then sends only
      	    // the command text.
      	    IqScheduleWriteRequest req = new IqScheduleWriteRequest(getIqDevice(), IqMessageConst.CMD_CREATE, buildPacket(getPin(), listEvent[k]));
      	  
      	    IqWriteResponse res = (IqWriteResponse)getIqDevice().sendIqMessage(req);
      	    if (res != null) 
      	    {
      	      // A NAK is reported as needing a valid PIN, and any other non-ack as a rejection;
      	      // either one aborts the whole export.
      	      if (!res.isAck()) 
                {
                  if (res.isNak())
                    updateFailed (getLexicon().get( "device.requiredValidPin"));
                  else
                    updateFailed (getLexicon().get( "device.responseNotAck"));
                  return false;
                }
            }
            else
            {
              updateFailed (getLexicon().get( "device.noResponse"));
              return false;
            }
          }
          catch(Exception e){
            updateFailed( e.toString());
            return false;
          }
      	}
      }
    return true;
  }

  public boolean updateEventValue(BWeeklySchedule schedule)
  {
    BWeekday dayOfWeek = getStartDayOfTheWeek();
    BDaySchedule day;
    BTimeSchedule[] time;
    String[] listEvent;
    // i is the day number sent to the controller, and dayOfWeek supplies the periods; with a
    // Monday start, day 1 carries Monday's periods.
    for (int i = 1; i <= MAX_DAY; i++)
    {
      day = schedule.get(dayOfWeek);
      time = day.getTimesInOrder();
      listEvent = Iq3ScheduleUtil.updateEventValue(getId(), time, i);
      
      // A null list sends nothing for that day, but dayOfWeek still advances, so later days stay
      // paired with their numbers.
      if(listEvent != null)
      {
        for (int j=0; j<listEvent.length; j++)
        {  
          try
          {
            IqScheduleWriteRequest req = new IqScheduleWriteRequest(getIqDevice(), IqMessageConst.CMD_WRITE, buildPacket(getPin(), listEvent[j]));
                                
            IqWriteResponse res = (IqWriteResponse)getIqDevice().sendIqMessage(req);
            if (res != null) 
            {
              if (!res.isAck()) 
              {
                if (res.isNak())
                  updateFailed (getLexicon().get( "device.requiredValidPin"));
                else
                  updateFailed (getLexicon().get( "device.responseNotAck"));
                return false;
              }
            }
            else
            {
              updateFailed (getLexicon().get( "device.noResponse"));
              return false;
            }
          }
          catch(Exception e){
            updateFailed( e.toString());
            return false;
          }
        }
      }
      dayOfWeek = dayOfWeek.next();
    }
    return true;
  }

  public boolean deleteEvent(BWeeklySchedule schedule)
  {
    BWeekday dayOfWeek = getStartDayOfTheWeek ();
  
    for (int i = 1; i <= MAX_DAY; i++)
    {
      BDaySchedule day = schedule.get(dayOfWeek);
      BTimeSchedule[] time = day.getTimesInOrder();
      // The delete commands come from the same ordered periods the write pass used for this day
      // number.
      String[] listEvent = Iq3ScheduleUtil.deleteEvent(getId(), time, i);
      
      for (int j=0; j<listEvent.length; j++)
      {
        try
        {  
          IqScheduleWriteRequest req = new IqScheduleWriteRequest(getIqDevice(), IqMessageConst.CMD_DELETE, buildPacket(getPin(), listEvent[j]));
          IqWriteResponse res = (IqWriteResponse)getIqDevice().sendIqMessage(req);
          if (res != null) 
          {
            if (!res.isAck()) 
            {
              if (res.isNak())
                updateFailed (getLexicon().get( "device.requiredValidPin"));
              else
                updateFailed (getLexicon().get( "device.responseNotAck"));
              return false;
            }
          }
          else
          {
            updateFailed (getLexicon().get( "device.noResponse"));
            return false;
          }
        }
        catch(Exception e)
        {
          updateFailed( e.toString());
          return false;
        }
      }
      dayOfWeek = dayOfWeek.next();
    }
    return true;
  }
  
}
