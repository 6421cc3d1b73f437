/*
 * Formats one day's schedule as a text record: the id, a comma, the day number, then exactly three
 * on/off pairs in parentheses, labelled E/F, G/H and I/J, each time written as two-digit hours and
 * two-digit minutes. Periods past the third are dropped, and any missing ones are filled with
 * 24:00.
 */
package com.welnodor.iqtcp.util;

import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.sys.BTime;

public class Iq2ScheduleUtil
{
  public static String getIqTimeZoneFormat( String id, BDaySchedule schedule, int today )
  {
    BTimeSchedule[] time = schedule.getTimesInOrder();
    StringBuffer sb = new StringBuffer( id );
    sb.append( "," + today + "(" );
    int count = 0;
    for( int i = 0; i < time.length; i++ )
    {
      BTime on = time[i].getStart();
      BTime of = time[i].getFinish();
      if( i > 0 )
      {
        sb.append( "," );
      }
      sb.append( SCH_IQ_ON_PARAM[i] + "=" + TextUtil.padZeros( "" + on.getHour(), 2 ) + ":" + TextUtil.padZeros( "" + on.getMinute(), 2 ) );
      // A finish hour of 0 is written as 24, so a period ending at midnight reads 24:00 rather
      // than 00:00.
      sb.append( "," + SCH_IQ_OF_PARAM[i] + "=" + TextUtil.padZeros( "" + ( of.getHour() == 0 ? 24 : of.getHour() ), 2 ) + ":" + TextUtil.padZeros( "" + of.getMinute(), 2 ) );
      if( ++count >= 3 )
      {
        break;
      }
    }
    // Unused slots are padded, so one period from 08:00 to 17:30 with id Z1 and day 1 gives
    // "Z1,1(E=08:00,F=17:30,G=24:00,H=24:00,I=24:00,J=24:00)".
    if( count < 3 )
    {
      for( int i = count; i < 3; i++ )
      {
        if( i > 0 )
        {
          sb.append( "," );
        }
        sb.append( SCH_IQ_ON_PARAM[i] + "=24:00" );
        sb.append( "," + SCH_IQ_OF_PARAM[i] + "=24:00" );
      }
    }
    sb.append( ")" );
    return sb.toString();
  }

  private static final String[] SCH_IQ_ON_PARAM = {"E", "G", "I"};

  private static final String[] SCH_IQ_OF_PARAM = {"F", "H", "J"};

}
