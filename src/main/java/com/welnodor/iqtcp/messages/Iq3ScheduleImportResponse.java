/*
 * Decodes an IQ3 schedule reply into a list of value strings once the parent parse has passed; the
 * list grows with each readResponse call and is read through getCount and getTimeValue.
 */
package com.welnodor.iqtcp.messages;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Response message for import schedule from IQ3.
 * Associated with the Iq3ScheduleImportRequest
 * 
 *  
 */
public class Iq3ScheduleImportResponse extends IqReadResponse
{

  public void readResponse(byte[] response, int len)
  {
    super.readResponse(response, len);
    if (!isError() && readOk())
    {
      try
      {
        decodeIqSchedule(new String(respData));
      }
      catch (Exception e) {e.printStackTrace();}
    }    
  }

  /**
   * 1.O=CMTP,997 
   * 2.P=40,D=51,83536,HD=3,HH=10.00000,HY=51,HM=7,HY=51,R1Y=44,
   * R1U=6,R1D=83560,R1HD=3,R1HH=8.00000,R1HY=36,R1HM=6,R1HY=54,
   * R1V=51, R1VY=0,R1W=0,0,0,0,0,0,0,0,0,0,R1C=51,R1CH=1,R1CI=8,
   * R1CJ=4,R1CK=40,R1CL=6,R1CM=OLDALARM,R1CY=51,R1CZ=1,R2Y=44,R2U=6,
   * R2D=83560,R2HD=3,R2HH=8.00000,R2HY=36,R2HM=6,R2HY=54,R2V=52,
   * R2VY=0,R2W=0,0,0,0,0,0,0,0,0,0,R2C=52,R2CH=1,R2CI=8,R2CJ=4,
   * R2CK=40,R2CL=6,R2CM=OLDALARM,R2CY=52,R2CZ=1, RFY=44,RFU=6,RFD=0,
   * RFHD=0,RFHH=0.00000,RFHY=0,RFHM=0,RFHY=0, RFV=0,RFVY=0,RFW=0,0,0,0,0,0,0,0,0,0,RFC=0,
   * RFCH=0,RFCI=0,RFCJ=0,RFCK=0,RFCL=0,RFCY=0,R:RFCZ=0,HD=3,HH=8.00000,
   * HY=36,HM=6,HY=54, SUN=0,MON=1,TUE=2,WED=1,THU=2,FRI=1,SAT=0,SC=1,SCC=1//
   */
  private void decodeIqSchedule(String raw)
  {
    StringTokenizer stk = new StringTokenizer(raw, "(,)");
    boolean collecting = false;

    while (stk.hasMoreElements())
    {
      String s = (String)stk.nextElement();
      // Collection starts at the first token that contains a 'P', but that token and every later
      // one containing 'P' are skipped; all other later tokens are kept.
      if (s.indexOf("P") != -1)
      {
        collecting = true;
      }
      if (s.indexOf("P")==-1 && collecting)
      {
        // Keeps the text after the first '=', so "D=51" becomes "51", and a bare token such as
        // "83536" is kept whole.
        timeVector.addElement(s.substring(s.indexOf("=") + 1));
      }
    }
  }

  public int getCount()
  {
    return timeVector.size();
  }

  public String[] getTimeValue()
  {
    // A new array is made on each call, so callers may change it without touching the stored list.
    String[] raw = new String[timeVector.size()];
    timeVector.copyInto(raw);
    return raw;
  }

  private Vector timeVector = new Vector();
  
}
