// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control.trigger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Topic;

/** Fires its fireTrigger topic as its trigger mode says, while running; links act on it. */
public class BTimeTrigger extends BComponent
{
  /**
   * This stub fires every trigger from one shared daemon thread of its own, where the framework's
   * time trigger schedules its firings on the station clock.
   */
  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "trigger"); t.setDaemon(true); return t; });

  public static final Property triggerMode = newProperty(0, new BManualTriggerMode(), null);
  public static final Topic fireTrigger = new Topic(0);

  private ScheduledFuture<?> next;

  public BTimeTrigger() {}

  public BTimeTrigger(BTriggerMode mode) { set(triggerMode, mode, null); }

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }

  public void started() throws Exception
  {
    super.started();
    schedule();
  }

  public void stopped() throws Exception
  {
    super.stopped();
    cancel();
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p == triggerMode && isRunning()) { cancel(); schedule(); }
  }

  private synchronized void schedule()
  {
    long delay = getTriggerMode().nextDelay();
    if (delay >= 0) next = timer.schedule(() -> { if (isRunning()) { fire(fireTrigger, null, null); schedule(); } }, delay, TimeUnit.MILLISECONDS);
  }

  private synchronized void cancel()
  {
    if (next != null) next.cancel(false);
    next = null;
  }
}
