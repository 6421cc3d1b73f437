// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.message;

import java.io.IOException;
import java.io.OutputStream;

/** A request or reply; replies are matched to requests by tag. */
public abstract class Message
{
  private Object tag;
  private boolean responseExpected = true;

  public Message() {}

  public Object getTag() { return tag; }

  public void setTag(Object tag) { this.tag = tag; }

  public boolean getResponseExpected() { return responseExpected; }

  public void setResponseExpected(boolean b) { responseExpected = b; }

  /** The reply this request makes of a received message. */
  public Message toResponse(ReceivedMessage m) { return m; }

  public void write(OutputStream out) throws IOException {}

  public String toDebugString() { return toString(); }
}
