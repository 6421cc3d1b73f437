package com.welnodor.ab.messages;

/**
 * Parses a write reply; it has no value data, so all the value getters return zero or false.
 */
public class CipPLCWriteResponse extends AbReadResponse
{
  //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////

  public CipPLCWriteResponse()
  {
  }

  public void readResponse(byte[] packet, int length) {
    super.readResponse(packet, length);

    // The status byte is at offset 55, checked only when at least 58 bytes remain; a shorter reply
    // is an error.
    if (in.available() >= 58) {
      in.skip(55);
      errorCode = in.read();
      error = (errorCode != 0x00);
    }

    // EtherNet/IP message is 24 bytes long without any data
    else if (in.available() == 24) {
      error = true;
      // 0xfe means a bare 24-byte header and 0xff any other reply too short for the status; these
      // two codes are set only here, not read from the reply.
      errorCode = 0xfe;
    }
    // Message is too short for the status byte
    else {
      error = true;
      errorCode = 0xff;
    }
  }

  public int getReadBitValue()
  {
    return 0;
  }

  public boolean getBitValue(int bit)
  {
    return false;
  }

  public int getIntegerValue()
  {
    return 0;
  }

  public long getLongValue()
  {
    return 0;
  }

  public float getFloatValue()
  {
    return 0;
  }
}
