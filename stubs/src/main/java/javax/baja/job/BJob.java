// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.job;

import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/** Work run once on a thread of its own; it reports progress and logs messages. */
public abstract class BJob extends BComponent
{
  private static final AtomicInteger ids = new AtomicInteger();

  public static final Property progress = newProperty(1, 0, null);
  public static final Property jobState = newProperty(1, "unknown", null);

  private final JobLog log = new JobLog();
  private volatile boolean alive, canceled;

  /** Starts the job; the ord names it. */
  public synchronized BOrd submit(Context cx)
  {
    alive = true;
    setString(jobState, "running", null);
    Thread thread = new Thread(() ->
    {
      try { doRun(cx); setString(jobState, canceled ? "canceled" : "success", null); }
      catch (Exception e) { log.message(e.toString()); setString(jobState, "failed", null); }
      finally { alive = false; }
    }, "job:" + getType());
    thread.setDaemon(true);
    thread.start();
    return BOrd.make("job:" + ids.incrementAndGet());
  }

  protected abstract void doRun(Context cx) throws Exception;

  /** True while the job runs and has not been canceled. */
  public boolean isAlive() { return alive && !canceled; }

  public void cancel() { canceled = true; }

  public void progress(int percent) { setInt(progress, percent, null); }

  public JobLog log() { return log; }
}
