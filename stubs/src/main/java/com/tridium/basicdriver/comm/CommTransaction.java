// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;

/** One request waiting for its reply; waiters use the transaction's own monitor. */
public class CommTransaction
{
  private final Message request;
  private Message response;
  private boolean complete;
  private volatile boolean used = true;

  CommTransaction(Message request) { this.request = request; }

  public Message getRequestMessage() { return request; }
  public Message getResponseMessage() { return response; }
  public void setResponseMessage(Message m) { response = m; }
  public boolean isComplete() { return complete; }
  public void setComplete(boolean b) { complete = b; }
  public boolean isUsed() { return used; }
  void setUsed(boolean b) { used = b; }
}
