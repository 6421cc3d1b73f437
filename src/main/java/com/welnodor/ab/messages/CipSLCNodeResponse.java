/*
 * Checks that a node reply is long enough and reads a 16-character device name from it;
 * readResponse must run first so that in holds the reply.
 */
package com.welnodor.ab.messages;

public class CipSLCNodeResponse extends AbReadResponse
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public CipSLCNodeResponse()
  {
  }

  public void readResponse(byte[] packet, int length) {
    super.readResponse(packet, length);
    
    // Any reply under 60 bytes is an error; longer ones keep the error state the superclass set.
    if (in.available() < 60) 
    {   
      error = true;
    }
  }

  public String getDeviceName()
  {
    String name = "";

    // Rewinds past where readResponse left in, then reads bytes 58 to 73, one char per byte, and
    // trims surrounding spaces.
    in.reset();
    in.skip(58);
    
    for (int i = 0; i < 16; i++) {
      char val = (char)in.read();
      name += val;
    }
    return name.trim();
  }



///////////////////////////////////////////////////////////////////////////
// Variable Data
///////////////////////////////////////////////////////////////////////////

  public int getReadBitValue() {
    return 0;
  }

  public boolean getBitValue(int bit) {
    return false;
  }

  public int getIntegerValue() {
    return 0;
  }

  public long getLongValue() {
    return 0;
  }

  public float getFloatValue() {
    return 0;
  }
  

}
