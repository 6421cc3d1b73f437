// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver;

import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/** A device of a network; it is disabled or fatally faulted also when its network is. */
public abstract class BDevice extends BDriverComponent
{
  /**
   * Gives null here; the framework declares it abstract.
   */
  public Type getNetworkType() { return null; }

  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }

  public boolean isDisabled() { BDeviceNetwork n = getNetwork(); return super.isDisabled() || (n != null && n.isDisabled()); }
  public boolean isFatalFault() { BDeviceNetwork n = getNetwork(); return super.isFatalFault() || (n != null && n.isFatalFault()); }

  /** Pings through postPing. */
  public void ping() { postPing(); }

  /** Runs doPing asynchronously. */
  public IFuture postPing()
  {
    return postAsync(() -> { try { doPing(); } catch (Exception e) { pingFail(e.toString()); } });
  }

  public IFuture postAsync(Runnable r)
  {
    BDeviceNetwork n = getNetwork();
    if (n != null) return n.postAsync(r);
    new Thread(r).start();
    return null;
  }
}
