// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.util;

/** A worker that drops a task equal to one still waiting in its queue. */
public class BBasicCoalescingWorker extends BBasicWorker
{
  public BBasicCoalescingWorker() {}

  protected boolean accept(Runnable r) { return !queue.contains(r) && queue.add(r); }
}
