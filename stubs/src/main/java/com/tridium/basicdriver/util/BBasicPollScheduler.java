// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.util;

import java.util.HashMap;
import java.util.Map;
import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.driver.util.BPollScheduler;

/** While running, one thread calls poll() on each subscribed pollable at its poll frequency. */
public class BBasicPollScheduler extends BPollScheduler
{
  private Thread thread;

  public BBasicPollScheduler() {}

  public void started() throws Exception
  {
    super.started();
    thread = new Thread(this::run, "poll:" + getName());
    thread.setDaemon(true);
    thread.start();
  }

  public void stopped() throws Exception
  {
    super.stopped();
    if (thread != null) thread.interrupt();
    thread = null;
  }

  private void run()
  {
    Map<BIPollable, Long> due = new HashMap<>();
    while (isRunning())
    {
      long now = System.currentTimeMillis();
      for (BIPollable p : pollables)
      {
        if (!(p instanceof BIBasicPollable) || due.getOrDefault(p, 0L) > now) continue;
        BPollFrequency f = p.getPollFrequency();
        due.put(p, now + (f == null ? BPollFrequency.normal : f).getRate());
        try { ((BIBasicPollable)p).poll(); }
        catch (Throwable t) { t.printStackTrace(); }
      }
      try { Thread.sleep(100); }
      catch (InterruptedException e) { return; }
    }
  }
}
