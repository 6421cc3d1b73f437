// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.message;

public abstract class ReceivedMessage extends Message
{
  public ReceivedMessage() {}

  public boolean getUnsolicited() { return false; }
}
