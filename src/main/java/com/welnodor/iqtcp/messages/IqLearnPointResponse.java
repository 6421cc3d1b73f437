package com.welnodor.iqtcp.messages;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.baja.nre.util.IntHashMap;

/**
 * Response message for learn points from CNC. Associated with the
 * IqLearnPointRequest. This class decodes the point information into a
 * hash map with the index number mapped to a Vector that contains the Module
 * and I/O property information received from the device.
 * 
 *  
 */
public class IqLearnPointResponse extends IqReadResponse
{
  public void readResponse(byte[] response, int len)
  {
    super.readResponse(response, len);
    if (!isError() && readOk())
    {
      try
      {
        // Guards decodeIqPoint, which reads charAt(0) and would throw on empty data.
        if(respData!=null && respData.length>0)
        {
          decodeIqPoint(new String(respData));
        }
      }
      catch (Exception e) {e.printStackTrace();}
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * A..............................................................P
   * 1.O=IDF3,75,CDS1,61,IDA1,76,CDS2,62,IDA2,81,CDS3,63,IDA3,82,CHL,77,OA,80,OH,5,CDA,64,VAC,78
   * 2.I(ID=1,S=BI2)(S=lb45)(V=2)(DS1=61)(DS2=62)(DS3=63)(DA=64)(RNBW=H)..........................
   * 3.Y(ID=1,Z=0)..............................................................................
   * 4.N(ID=1,HI=5)(ZH=75)(ZL=76)(ZA=80)(ZR=7)(ZT=81)(ZK=82)(ZS=77)(ZP=78).......................
   *  
   * 
   * []...........................................................................................
   * 46. % = [ID=C$0580  H=0.0001  I=200  J=T  K=200  L=F4bb5580]
   * 47. % = [ID=C$0590  H=0.0001  I=200  J=T  K=200  L=F4bb6180]
   * 48. % = [ID=C$0760  H=0.0001  I=200  J=T  K=200  L=F4bb6280]
   * 49. % = [ID=C$0770  H=0.0001  I=200  J=T  K=200  L=F|row|784000]
   * 50. % = [ID=C$0570  H=0.0001  I=200  J=T  K=200  L=PkPk]
   * 51. % = [ID=C$0640  H=0.0001  I=200  J=T  K=200  L=F|row|18289b57] 
   * 52. @ = [ID=12354.multi count=0  C=H,I,J,L  R=R,A  E=C,F,I,K]
   * 53. "........................................................................................
   * 54. "C_START_5F................................................................................
   * 55. "NTBD_BO_ERROR.....................................852........................................
   * 56. "NTBD_BI_STATUS.....................................853.......................................
   * 
   * [I(ID=*)(L=D$*)(DS=*)(DP=H)..........................................................................
   * S(ID=B$60423)(L=D$0)(S=ne02)(A=0)(PC=0)(L=0)(F=L)(BOOL=0)(ST=AIG)(CF=0.000000).......................
   * S(ID=B$60510)(L=D$0)(S=ne02)(A=0)(PC=0)(L=1)(F=L)(BOOL=0)(ST=AIG)(CF=0.000000).......................
   * K(ID=B$180510)(L=D$*)(DS=*)(DP=H).................................................................
   * K(ID=B$60424)(L=D$0)(P=264)(V=0.000000)(Z=sec)(H=0.000000)(I=10000000000.000000)(J=0)(K=0)(I=0)......
   * K(ID=B$60520)(L=D$0)(P=264)(V=0.000000)(Z=sec)(H=0.000000)(I=10000000000.000000)(J=0)(K=0)(I=0)......
   * K(ID=B$60521)(L=D$0)(P=5)(V=0.000000)(Z=min)(H=0.000000)(I=10000000000.000000)(J=0)(K=0)(I=0)........
   * K(ID=B$60540)(L=D$0)(P=263)(V=0.000000)(Z=%%)(H=0.000000)(I=10000000000.000000)(J=0)(K=0)(I=0)........
   * W(ID=B$C0435)(L=D$*)(DS=*)(DP=H)(D=28)(A=9998)(DC=-1)(T=3)(AS=0.000018)(DS=12)(DU=15).............
   * W(ID=B$C0460)(L=D$*)(DS=*)(DP=H)(D=28)(A=9996)(DC=-1)(T=3)(AS=0.000018)(DS=12)(DU=15).............
   * W(ID=B$C0436)(L=D$8)(S=bo01)(D=58)(OC=3)(DC=-1)(T=3)(P=2)(YA=1.000000)(YB=0.000000).............
   * W(ID=B$C0461)(L=D$9)(S=bo01)(D=58)(OC=3)(DC=-1)(T=3)(P=2)(YA=1.000000)(YB=0.000000).............
   * D(ID=B$30444)(L=D$*)(DS=*)(DP=H)(O=31)(H=2)...................................................
   * D(ID=B$30462)(L=D$*)(DS=*)(DP=H)(O=31)(H=2)...................................................
   * L(ID=B$40445)(L=D$*)(DS=*)(DP=H)(O=32)(H=1)...................................................
   * L(ID=B$40463)(L=D$*)(DS=*)(DP=H)(O=32)(H=1)...................................................
   * O(ID=B$50446)(L=D$*)(DS=*)(DP=H)(O=33)(H=133)(DI=63)(TS=-1.000000).............................
   * O(ID=B$50464)(L=D$*)(DS=*)(DP=H)(O=33)(H=133)(DI=63)(TS=-1.000000).............................
   * H(ID=B$10397)(L=D$*)(DS=*)(DP=H)(H=20).......................................................
   * H(ID=B$10398)(L=D$*)(DS=*)(DP=H)(H=20).......................................................
   * H(ID=B$10405)(L=D$*)(DS=*)(DP=H)(H=21).......................................................
   * H(ID=B$10412)(L=D$*)(DS=*)(DP=H)(H=21).......................................................
   * N(ID=abc)(L=D$*)(DS=*)(DP=H)(K=0)(N=0)(O=0)(P=0)(Q=0)(I=0)(J=0)(F=0)(G=0).....................
   * F(ID=Event Scheduler)(L=D$*)(DS=*)(DP=H)(D=0)(Q=0)(R=0)(S=0)....
   * G(ID=B$A2419)(L=D$*)(DS=*)(DP=H)..........................................................................
   * Y(ID=1)(L=D$0)(Z=0)........................................................................................
   * Y(ID=2)(L=D$0)(Z=0)........................................................................................
   * Y(ID=B$A2480)(L=D$*)(DS=*)(DP=H)............................................................................
   * ]
   * 
   */

  /**
   * Decodes the point information received into the hashmap of point Vectors
   * indexed by the point number.
   * 
   * @param data
   */
  public void decodeIqPoint(String data)
  {
    // State 0 scans for the next occurrence of the module letter (the first char of data); state 1
    // copies one record until the top-level ')' of its last group closes.
    int state = 0;
    int depth = 0;
    int mark = 0;

    // Only records starting with the same letter as the whole reply are captured; other letters in
    // between are skipped in state 0.
    char module = data.charAt(0);
    StringBuffer sb = new StringBuffer();
    Vector vector = new Vector(1);

    for (int i = 0; i <data.length(); i++)
    {
      switch (state)
      {
        case 0:
          if (data.charAt(i) == module)
          {
            sb = new StringBuffer();
            sb.append(data.charAt(i));

            depth = 0;
            mark = 0;
            state = 1;
          }
          break;
        case 1:
          sb.append(data.charAt(i));
          // Depth counts '(' characters; at depth one they are kept, so "I(ID=1,S=BI2)" is kept
          // whole.
          if (data.charAt(i) == '(')
          {
            depth++;
            if (depth > 1)
            {
              // Nested '(' is remembered by position so it and the following chars can be removed.
              mark = sb.length() - 1;
            }
          }
          else if (depth > 1)
          {
            // At depth above one every char overwrites position mark by deletion, so nested
            // content collapses; a nested ')' also deletes the '(' and drops depth back.
            sb.deleteCharAt(mark);
            if (data.charAt(i) == ')')
            {
              sb.deleteCharAt(mark);
              depth--;
            }
          }
          else if (data.charAt(i) == ')')
          {
            // Closing ')' at depth one closes a group; the record ends unless another group
            // follows, as in "S(ID=B$60423)(L=D$0)".
            depth--;
            if (i + 1 == data.length() || data.charAt(i + 1) != '(')
            {
              vector.addElement(sb.toString());
              state = 0;
            }
          }
      }
    }

    String[] list = new String[vector.size()];
    vector.copyInto(list);
    for (int i = 0; i < list.length; i++)
    {
      Vector propVector = new Vector(1);
      // Splitting on commas and parentheses turns "I(ID=1,S=BI2)" into "I", "ID=1", "S=BI2".
      StringTokenizer stk = new StringTokenizer(list[i], ",(),");
      while (stk.hasMoreTokens())
      {
        propVector.addElement(stk.nextElement());
      }
      // Keys are record order 0..n-1, not point ids from the device.
      pointList.put(i, propVector);
    }

  }

  /**
   * Returns the number of points returned by the controller.
   * 
   * @return
   */
  public int getPointCount()
  {
    return pointList.size();
  }

  /**
   * Returns the id string of a point. For points that have a readable
   * identification string this will hold the name.
   * 
   * @param address
   * @return String
   */
  public String getId(int address)
  {
    if (pointList.containsKey(address))
    {
      // Element 0 is the first token, normally the module letter, not an ID= value.
      return (String)((Vector)pointList.get(address)).get(0);
    }
    return null;

  }

  /**
   * Returns the property name of a point.
   * 
   * @param address
   * @param index
   * @return String
   */
  public String getPropName(int address, int index)
  {
    if (pointList.containsKey(address))
    {
      String propName = (String)((Vector)pointList.get(address)).get(index);
      // Returns null when the token has no '=', as the record head (index 0) has none.
      if (propName.indexOf("=") != -1)
      {
        return propName.substring(0, propName.indexOf("="));
      }
    }
    return null;

  }

  /**
   * @param address
   * @return
   */
  public int getPropCount(int address)
  {
    if (pointList.containsKey(address))
    {
      return ((Vector)pointList.get(address)).size();
    }
    // -1 marks an unknown address; callers looping to this count simply do nothing.
    return -1;

  }

  /**
   * Returns the dataType (SA_DEFAULT_DATA_TYPE = 0, SA_NUMERIC_DATA = 1,
   * SA_DIGITAL_DATA = 2, SA_ALPHA_DATA = 3 ); for a point property.
   * 
   * @param address
   * @param index
   * @return SaDataType
   */
  public int getDataType(int address, int index)
  {
    if (pointList.containsKey(address))
    {
      // index is not range-checked; an out-of-range index throws.
      String value = (String)((Vector)pointList.get(address)).get(index);
      String propValue = value.substring(value.indexOf("=") + 1, value
          .length());
      // Quote, '[' or '-' gives 3 (alpha); a '.' gives 1 (numeric); 'O' or 'I' gives 0; otherwise
      // 1. An unknown address also gives 3.
      if (propValue.indexOf("\"") != -1 || propValue.indexOf("[") != -1 || propValue.indexOf("-") != -1)
      {
        return 3;
      }
      else if (propValue.indexOf(".")!=-1)
      {
        return 1;
      }
      else if (propValue.indexOf("O")!=-1 || propValue.indexOf("I")!=-1)
      {
        return 0;
      }
      else
      {
        return 1;
      }
    }
    return 3;
  }

  /**
   * Returns the String representation of the value for a point property.
   * 
   * @param address
   * @param query
   *          (H, L, etc.)
   * @return String
   */
  public String getPropQueryValue(int address, String query)
  {
    if (pointList.containsKey(address))
    {
      int propCount = getPropCount(address);
      for (int i = 0; i < propCount; i++)
      {
        String value = (String)((Vector)pointList.get(address)).get(i);
        // The name must match whole, so query "H" does not match "ZH=75"; the first match wins.
        if (value.startsWith(query+"="))
        {
        	String res = "";
        	// Values starting with '$' or '%' are bracketed: one char after '=' and the last char
        	// are dropped, e.g. "% = [ID=1]" drops " " and "]".
        	if(value.charAt(0)== '$' || value.charAt(0) == '%')
        	  res = value.substring(value.indexOf("=") + 2, value.length()-1).trim();
        	else
        	  res = value.substring(value.indexOf("=") + 1, value.length()).trim();
          return res;
        }
      }
    }
    return null;

  }

  /**
   * Returns the output property index for a module.
   * 
   * @param address
   * @param module
   * @return int
   */
  public int getPropOutput(int address, String module)
  {
    if (pointList.containsKey(address))
    {
      int propCount = getPropCount(address);
      // A module whose output property is absent gives 0, the record head, which has no name.
      switch (module.charAt(0))
      {
        case 'S':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'V')
            {
              return i;
            }
          }
          break;
        case 'I':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'S')
            {
              return i;
            }
          }
          break;
        case 'K':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'V')
            {
              return i;
            }
          }
          break;
        case 'W':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'S')
            {
              return i;
            }
          }
          break;
        case 'D':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'V')
            {
              return i;
            }
          }
          break;
        case 'O':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'S')
            {
              return i;
            }
          }
          break;
        case 'N':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'D')
            {
              return i;
            }
          }
          break;
        case 'G':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'Y')
            {
              return i;
            }
          }
          break;
        case 'L':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'V')
            {
              return i;
            }
          }
          break;
        case 'H':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'D')
            {
              return i;
            }
          }
          break;
        case 'F':
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == 'Y')
            {
              return i;
            }
          }
        case 'Y':
        {
          for (int i = 0; i < propCount; i++)
          {
            String value = (String)((Vector)pointList.get(address)).get(i);
            if (value.charAt(0) == '$')
            {
              return i;
            }
          }
        }
        default:
          // 0 also means not found, which is indistinguishable from a real match at index 0.
          return 0;
      }
    }
    return 0;

  }

  /**
   * Returns the String representation of the value for a point property
   * 
   * @param address
   * @param index
   * @return String
   */
  public String getPropValue(int address, int index)
  {
    
    if (pointList.containsKey(address))
    {
      String rawVal = (String)((Vector)pointList.get(address)).get(index);
      String value = "";
      // Bracketed values lose the char after '=' and the trailing one; a value containing "inv"
      // becomes the empty string.
      if(rawVal.charAt(0)== '$' || rawVal.charAt(0) == '%')
      {
        value = rawVal.substring(rawVal.indexOf("=") + 2, rawVal.length()-1).trim();
        if(value.indexOf("inv")!=-1)
        {
          value = "";
        }
      }
      else
        value = rawVal.substring(rawVal.indexOf("=") + 1, rawVal.length()).trim();
      
      return value;
    }
    return null;

  }

  private IntHashMap pointList = new IntHashMap(1);
  
}
