// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.sys.BComponent;

/** Keeps the pollables subscribed to it; subclasses poll them. */
public abstract class BPollScheduler extends BComponent
{
  protected final List<BIPollable> pollables = new CopyOnWriteArrayList<>();

  public void subscribe(BIPollable p) { if (!pollables.contains(p)) pollables.add(p); }

  public void unsubscribe(BIPollable p) { pollables.remove(p); }

  public boolean isSubscribed(BIPollable p) { return pollables.contains(p); }
}
