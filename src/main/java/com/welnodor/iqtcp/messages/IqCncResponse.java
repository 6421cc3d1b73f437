package com.welnodor.iqtcp.messages;

/**
 * Response message for a CNC query
 *	
 *  
 */
public class IqCncResponse extends IqReadResponse
{
	
	
	/**
	 * Only the header is parsed here; the stream is kept so getLAN and getCnc can reread it from
	 * the start.
	 */
	public void readResponse(byte[] response, int len)
	{
	 
	  in = new IqInputStream(response, 0, len);

	  // skip session and LAN,OS
	  in.skip(6);
	  responseCode = in.read();
	  
	}

    public int getLAN()
    {
      // reset returns to the mark, which is offset 0 for this constructor, so each getter reads
      // independently of earlier calls.
      in.reset();
    	           
      in.skip(2);
      int CNC=in.read();
      // When byte 2 is MULTI_LAN, the real LAN sits three bytes further on (after skip(2), read,
      // skip(5): offset 8), and the CNC is at offset 7.
      if(CNC==MULTI_LAN)
      {
    	in.skip(5);
    	return in.read(); // lan if from multiple LANs
      }	  
      return 0;// default LAN
    }	
	
    public int getCnc()
    {
      in.reset();
      in.skip(2);
      int CNC=in.read();                         
      if(CNC==MULTI_LAN)
      {
    	in.skip(4);
    	return in.read(); // cnc if from multiple LANs
      }	  
      return CNC;
    }	
  
}
