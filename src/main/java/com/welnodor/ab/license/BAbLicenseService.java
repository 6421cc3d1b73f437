package com.welnodor.ab.license;

import com.welnodor.ab.BAbNetwork;
import com.welnodor.ab.point.BAbProxyExt;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.baja.license.LicenseManager;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Station service that counts the AB points in use against the point count licensed to the
 * isoftAb module. Each subscribed network holds a LicenseKey.
 */
@NiagaraType
public class BAbLicenseService
    extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbLicenseService.class);

  public BAbLicenseService() {}

  /**
   * The licensed point count, read from the host's licence for the module; none when the host
   * holds no such licence.
   */
  public synchronized BAbLicenseCount getLicensedCount()
  {
    // Read once and cached, whether the read succeeded or not. Nothing here resets the cache, so a
    // licence installed later is not seen by this instance.
    if (licensedCount == null)
    {
      try
      {
        // A missing count attribute or one that does not parse makes parseInt throw, so the point
        // count becomes none.
        licensedCount = BAbLicenseCount.make(Integer.parseInt(LicenseManager.getFeature("isoftAb", "points").get("count")));
      }
      catch (Exception e)
      {
        licensedCount = BAbLicenseCount.none;
      }
    }
    return licensedCount;
  }

  public synchronized void subscribeNetwork(BAbNetwork network)
  {
    // One key per network. Subscribing the same network again replaces its key, and the map keeps
    // subscription order.
    keys.put(network, new LicenseKey(network));
  }

  public synchronized void unsubscribeNetwork(BAbNetwork network)
  {
    keys.remove(network);
  }

  /**
   * Returns false when the point may be polled: it is already registered, or the licensed count
   * has room for it. Otherwise the point fails and true is returned.
   */
  public boolean registerProxyExt(BAbProxyExt proxyExt)
  {
    synchronized (this)
    {
      if (registered.contains(proxyExt)) return false;
      // The count's ordinal is the number of points allowed. The set never grows past it, and a
      // refused point is not added, so it is tried again on its next call.
      if (registered.size() < getLicensedCount().getOrdinal())
      {
        registered.add(proxyExt);
        return false;
      }
    }
    // This runs after the lock is released, so the point's fail handling never runs while the
    // service is held.
    proxyExt.readFail(getLexicon().getText("license.pointLimit") + " (" + getLicensedCount().getTag() + ")");
    return true;
  }

  public synchronized void unregisterProxyExt(BAbProxyExt proxyExt)
  {
    registered.remove(proxyExt);
  }

  private BAbLicenseCount licensedCount;
  private final Map<BAbNetwork, LicenseKey> keys = new LinkedHashMap<>();
  private final Set<BAbProxyExt> registered = new HashSet<>();
}
