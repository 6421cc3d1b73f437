// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.util;

import java.util.concurrent.LinkedBlockingQueue;
import javax.baja.sys.BComponent;
import javax.baja.util.IFuture;

/** Runs every posted task, in order, on one thread of its own started at the first post. */
public class BBasicWorker extends BComponent
{
  protected final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
  private Thread thread;

  public BBasicWorker() {}

  public IFuture post(Runnable r)
  {
    synchronized (this)
    {
      if (!accept(r)) return null;
      if (thread == null)
      {
        thread = new Thread(this::work, "worker:" + getName());
        thread.setDaemon(true);
        thread.start();
      }
    }
    return null;
  }

  /** Queues the task; false when it is not queued. */
  protected boolean accept(Runnable r) { return queue.add(r); }

  private void work()
  {
    while (true)
    {
      try { queue.take().run(); }
      catch (InterruptedException e) { return; }
      catch (Throwable t) { t.printStackTrace(); }
    }
  }
}
