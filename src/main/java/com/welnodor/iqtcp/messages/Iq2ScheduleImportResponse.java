/*
 * Decodes an IQ2 schedule reply into a list of strings once the parent parse has passed. When
 * there is no error and the read is OK, respData is split on '(', ',' and ')', and the text after
 * each token's first '=' is kept. getCount and getTimeValue read that list, which grows with every
 * readResponse call and is never cleared.
 */
package com.welnodor.iqtcp.messages;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Response message for import schedule from IQ2.
 * Associated with the Iq2ScheduleImportRequest
 * 
 *  
 */
public class Iq2ScheduleImportResponse extends IqReadResponse
{

  public void readResponse(byte[] response, int len)
  {
    super.readResponse(response, len);
    if (!isError() && readOk())
    {
      try
      {
        // The bytes become a String in the platform default charset; an exception is printed and
        // swallowed, which can leave the list partly filled.
        decodeIqSchedule(new String(respData));
      }
      catch (Exception e) {e.printStackTrace();}
    }    
  }

  /**
   * 1.O=CMTP,99 2.E=INU=(0, 26, 07:00, 6), 3.E=FED=(2, 26, 07:00, 6), 4.E=MAR=(4,
   * 26, 09:00, 8), 5.E=APR=(4, 26, 09:00, 8), 6.E=MAY=(4, 26, 09:00, 8), 7.E=JUN=(4,
   * 26, 09:00, 8), 8.E=JUL=(5, 26, 09:00, 8), 9.E=AUG=(1, 26, 09:00, 8), 10.E=SEP=(2,
   * 26, 09:00, 8), 11.E=OCT=(2, 26, 09:00, 8), 12.E=NOV=(4, 26, 09:00, 8), 13.E=DEC=(4,
   * 26, 09:00, 8), 14.P=DAH=145,D=7,H=8.150000,Y=21,U=4,A=23,I=5 15.P=BFC=145,D=7,H=10.300000,Y=143,U=4,A=23,I=5
   * 16.P=GRF=67,D=7,H=9.400000,Y=108,U=4,A=23,I=5 17.P=JAA=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5
   * 18.P=JAB=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5 19.P=JAC=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5
   * 20.P=JAD=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5 21.P=JBA=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5
   * 22.P=JBB=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5 23.P=JBC=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5
   * 24.P=JBD=145,D=7,H=17.250000,Y=46,U=4,A=23,I=5 25.P=JCA=145,D=3,H=16.000000,Y=46,U=4,A=23,I=5
   * 26.P=JCB=145,D=3,H=16.000000,Y=46,U=4,A=23,I=5 27.P=JCC=145,D=50,H=16.000000,Y=991,U=4,A=23,I=5
   * 28.P=JCD=145,D=3,H=16.000000,Y=46,U=4,A=23,I=5 29.P=RAA=145,D=66,H=16.000000,Y=2101,U=4,A=23,I=5
   * 30.P=RAB=145,D=66,H=16.000000,Y=2101,U=4,A=23,I=5 31.P=RBA=145,D=66,H=16.000000,Y=2101,U=4,A=23,I=5
   * 32.P=RBB=145,D=66,H=16.000000,Y=2101,U=4,A=23,I=5 33.P=RCA=145,D=50,H=16.000000,Y=991,U=4,A=23,I=5
   * 34.P=RCB=145,D=50,H=18.000000,Y=1011,U=4,A=23,I=5
   */ 
  private void decodeIqSchedule(String raw)
  {
                                                        
    StringTokenizer stk = new StringTokenizer(raw, "(,)");
    boolean collecting = false;

    while (stk.hasMoreElements())
    {
      String s = (String)stk.nextElement();
      // Collection starts at the first token that contains an 'E' anywhere and then stays on, so
      // every later token is kept; earlier ones such as "O=CMTP" are dropped.
      if (s.indexOf("E") != -1)
      {
        collecting = true;
      }
      if (collecting)
      {
        // Token "E=INU=" is stored as "INU=", while " 26" has no '=', so indexOf gives -1 and the
        // whole token, leading space included, is stored.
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
    String[] raw = new String[timeVector.size()];
    // A new array is made on each call, so callers may change it without touching the stored list.
    timeVector.copyInto(raw);
    return raw;
  }

  private Vector timeVector = new Vector();
  
}
