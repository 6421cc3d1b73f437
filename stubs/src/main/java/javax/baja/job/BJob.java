// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.job;

import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;

/** Work run once on a thread of its own; it reports progress and logs messages. */
public abstract class BJob extends BComponent
{
  private static final AtomicInteger ids = new AtomicInteger();

  public static final Property progress = newProperty(1, 0, null);
  public static final Property jobState = newProperty(1, "unknown", null);

  private final JobLog log = new JobLog();
  private volatile boolean alive;

  /**
   * Starts the job; the ord names it. In a station with a job service the job is kept there and
   * the ord is its slot path; otherwise the job is not in the station.
   */
  public synchronized BOrd submit(Context cx)
  {
    BOrd ord;
    try
    {
      BComponent service = Sys.getService(BJobService.TYPE);
      synchronized (service) { service.add("job?", this); }
      StringBuilder path = new StringBuilder();
      for (BComplex c = this; c.getParent() != null; c = c.getParent()) path.insert(0, "/" + c.getName());
      ord = BOrd.make("slot:" + path);
    }
    catch (ServiceNotFoundException e) { ord = BOrd.make("job:" + ids.incrementAndGet()); }
    alive = true;
    setString(jobState, "running", null);
    Thread thread = new Thread(() ->
    {
      try { doRun(cx); setString(jobState, "success", null); }
      catch (Exception e) { log.message(e.toString()); setString(jobState, "failed", null); }
      finally { alive = false; }
    }, "job:" + getType());
    thread.setDaemon(true);
    thread.start();
    return ord;
  }

  protected abstract void doRun(Context cx) throws Exception;

  /** True while the job runs. */
  public boolean isAlive() { return alive; }

  public void progress(int percent) { setInt(progress, percent, null); }

  public JobLog log() { return log; }
}
