/*
 * Parses a learn-device reply by hand instead of through the parent parse. The payload is kept
 * only for an OK code and a length above 10, and the device addresses are then read from its
 * comma-separated AS= or NS= part.
 */
package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BInteger;

/**
 * Response message for a learnDevice method
 * 
 *  
 */
public class IqLearnDeviceResponse extends IqReadResponse
{

  /* (non-Javadoc)
   * @see com.welnodor.iqtcp.messages.IqReadResponse#readResponse(byte[], int)
   */
  public void readResponse(byte[] response, int len)
  {
    in = new IqInputStream(response, 0, len);

    // skip session and LAN,OS
    in.skip(6);
    responseCode = in.read();

    if (responseCode == RES_OK)
    {
      if(len > 10)
      {
        try
        {
          // skip 2 char 0 number and sum
          in.skip(2);
          // The read starts at offset 9 (6 skipped bytes, the code, 2 more skipped), so len -
          // START_RESPONSE_LENGTH is the rest of the frame; for len 20 that is 11 bytes, and
          // dropping the trailing sum leaves 10.
          byte[] tempData = new byte[len - START_RESPONSE_LENGTH];
          in.read(tempData);
          respData = new byte[tempData.length - 1];// remove sum
          System.arraycopy(tempData, 0, respData, 0, respData.length);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          error = true;
        }
      }
      else
      {
        // A reply of 10 bytes or fewer carries no payload and is marked as an error.
        error = true;
      }
    }
    if (!isError() && readOk())
    {
      decodeMessage(new String(respData));
    }
    
  }

  /* (non-Javadoc)
   * @see com.welnodor.iqtcp.messages.IqReadResponse#decodeMessage(java.lang.String)
   */
  protected void decodeMessage(String response)
  {
    String[] parts = TextUtil.split(response, ',');
    for (int i = 0; i < parts.length; i++)
    {
      try
      {
        if (parts[i].startsWith("AS=")) 
        {
          // AS= and NS= both set respAddr, so when both appear the later part wins; a failing part
          // is printed and the loop goes on.
          respAddr = IqUtil.decodeDeviceAddress(parts[i].substring(3));
        }
        else if (parts[i].startsWith("NS=")) 
        {
          respAddr = IqUtil.decodeDeviceAddress(parts[i].substring(3));
        }
        else if (parts[i].startsWith("NG=")) 
        {
          //ignore
        }
        else if (parts[i].startsWith("NB=")) 
        {
          //ignore
        }

      }
      catch (Exception e) { e.printStackTrace(); }

    }
  }

  /**
   * Returns the respAddr.
   * @return BInteger[]
   */
  public BInteger[] getRespAddr()
  {
    return respAddr;
  }

  private BInteger[] respAddr = new BInteger[0];
  
}
