/*
 * Builds command strings for a day's timed events, where event n becomes a pair of numbered
 * points: P(2n+1) switches on with V=1.0 and P(2n+2) switches off with V=0.0. Each builder puts
 * '@' between chunks of at most two events and splits on '@', so callers get one string per chunk.
 * updateEventValue writes the event times, createEvent addresses all twenty points, and
 * deleteEvent addresses the points after the events supplied.
 */
package com.welnodor.iqtcp.util;

import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.sys.BTime;

public class Iq3ScheduleUtil
{

  /**
   * Prints a sample update string for two events, using fixed 12:00 times instead of schedule
   * data.
   */
  public static void main(String[] agrs)
  {
    String id = "Z1";
    int dayValue = 1;
    int eventCount = 2;
    int sepCount = 0;
    StringBuffer sb = new StringBuffer(id);
    sb.append("(W" + dayValue);
    for(int event = 0;event<eventCount;event++)
    {
      int onIndex = event*2+1;
      int ofIndex = event*2+2;
      if(sepCount >= 2)
      {
        sepCount = 0;
        sb.append("))");
        sb.append("@");
        sb.append(id);
        sb.append("(W" + dayValue);
        sb.append("(");
      }
      else if( event == 0 )
      {
        sb.append( "(" );
      }
      else if( event > 0 )
      {
        sb.append( "," );
      }
      sb.append("P"+onIndex);
      sb.append("(T=12:00");
      sb.append(",V=1.0)");
      sb.append(",P"+ofIndex);
      sb.append("(T=12:00");
      sb.append(",V=0.0)");
      
      if(event >= 10)
      {
        sb.append("))");
        break;
      }
      sepCount++;
      if( event == eventCount - 1 )
      {
        sb.append( "))" );
      }
    }
    System.out.println(sb.toString());
  }
  
  public static String[] updateEventValue(String id, BTimeSchedule[] time, int dayValue)
  {
    // An empty event array returns null, not an empty array.
    if( time.length==0 )
    {
      return null;
    }
    
    StringBuffer sb = new StringBuffer(id);
    sb.append("(W" + dayValue);
    int sepCount = 0;
    for(int event = 0;event<time.length;event++)
    {
      BTime on = time[event].getStart();
      BTime of = time[event].getFinish();
      int onIndex = event*2+1;
      int ofIndex = event*2+2;
      // After every two events the open brackets are closed and a fresh "id(W day(" header starts.
      // For example, three events give "Z1(W1(P1..,P2..,P3..,P4..))" and "Z1(W1(P5..,P6..))" after
      // the split.
      if(sepCount >= 2)
      {
        sepCount = 0;
        sb.append("))");
        sb.append("@");
        sb.append(id);
        sb.append("(W" + dayValue);
        sb.append("(");
      }
      else if( event == 0 )
      {
        sb.append( "(" );
      }
      else if( event > 0 )
      {
        sb.append( "," );
      }
      sb.append("P"+onIndex);
      // Hours and minutes are not zero-padded here, so 08:05 is sent as T=8:5; on the off point, a
      // finish hour of 0 is sent as 24.
      sb.append("(T=" + on.getHour() + ":" + on.getMinute());
      sb.append(",V=1.0)");
      sb.append(",P"+ofIndex);
      sb.append("(T=" + ( of.getHour() == 0 ? 24 : of.getHour() ) + ":" + of.getMinute());
      sb.append(",V=0.0)");
      
      // The tenth event closes the brackets and stops the loop, so at most P1 to P20 are written.
      // The break skips the last-event close below, so no second "))" is added.
      if(event >= 9)
      {
        sb.append("))");
        break;
      }
      sepCount++;
      if( event == time.length - 1 )
      {
        sb.append( "))" );
      }
    }

    return TextUtil.split(sb.toString(), '@' );
  }
  
  /**
   * Always addresses events 0 to 9, giving five chunks, and each chunk starts with the id and a
   * comma. For example, the first chunk is "Z1,Z1(W1(P1)),Z1(W1(P2)),Z1(W1(P3)),Z1(W1(P4))".
   */
  public static String[] createEvent(String id, int dayValue)
  {
    StringBuffer sb = new StringBuffer(id);
    sb.append(",");
    int onIndex = 0;
    int ofIndex = 0;
    int sepCount = 0;
    for(int event = 0;event<10;event++)
    {
      onIndex = event*2+1;
      ofIndex = event*2+2;
      if(sepCount >= 2)
      {
        sepCount = 0;
        sb.append("@");
        sb.append(id);
      }
     
      if( event > 0 )
      {
        sb.append( "," );
      }
      sb.append(id);
      sb.append("(W" + dayValue + "(P" + onIndex + "))");
      sb.append("," + id);
      sb.append("(W" + dayValue + "(P" + ofIndex + "))");
      sepCount++;
      
      if(event >= 10)
      {
        break;
      }
    }
    return TextUtil.split(sb.toString(), '@');
  }
  
  /**
   * Covers the event slots from time.length up to 9. With ten or more events, nothing is appended
   * and the string passed to split is empty.
   */
  public static String[] deleteEvent(String id, BTimeSchedule[] time, int dayValue)
  {
    StringBuffer sb = new StringBuffer();
    int onIndex = 0;
    int ofIndex = 0;
    int sepCount = 0;
    int trimCount = 0;
    if(time.length < 10)
    {
      sepCount = 0;
      trimCount = 0;
      // For example, seven events give "Z1(W1(P15)),...,Z1(W1(P18))" and
      // "Z1(W1(P19)),Z1(W1(P20))". trimCount only keeps a comma off the very first entry.
      for(int i = time.length;i<10;i++)
      {
        onIndex = i*2+1;
        ofIndex = i*2+2;
        if(sepCount >= 2)
        {
          sepCount = 0;
          sb.append("@");
        }
        else
        {
          if(trimCount > 0)
          {
            sb.append(",");
          }
        }
        sb.append(id);
        sb.append("(W" + dayValue + "(P" + onIndex + "))");
        sb.append("," + id);
        sb.append("(W" + dayValue + "(P" + ofIndex + "))");
        
        trimCount++;
        sepCount++;
      }
    }
    
    return TextUtil.split( sb.toString(), '@' );
  }
}
