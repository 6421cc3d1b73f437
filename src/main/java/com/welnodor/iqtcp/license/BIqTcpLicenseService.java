package com.welnodor.iqtcp.license;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.point.BIqProxyExt;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.license.LicenseManager;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Station service that counts the IQ points in use against the point count licensed to the
 * isoftIqTcp module, over all subscribed IQ networks.
 */
@NiagaraType
public class BIqTcpLicenseService
    extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqTcpLicenseService.class);

  public BIqTcpLicenseService() {}

  /**
   * The licensed point count, read from the host's licence for the module; none when the host
   * holds no such licence.
   */
  public synchronized BIqLicenseCount getLicensedCount()
  {
    // Read once and cached, success or failure. Nothing here resets it.
    if (licensedCount == null)
    {
      try
      {
        // A missing count attribute or one that does not parse makes parseInt throw, which gives
        // none.
        licensedCount = BIqLicenseCount.make(Integer.parseInt(LicenseManager.getFeature("isoftIqTcp", "points").get("count")));
      }
      catch (Exception e)
      {
        licensedCount = BIqLicenseCount.none;
      }
    }
    return licensedCount;
  }

  public synchronized void subscribeNetwork(BIqNetwork network)
  {
    // This is a set, so subscribing twice keeps one entry, in first-subscription order.
    networks.add(network);
  }

  public synchronized void unsubscribeNetwork(BIqNetwork network)
  {
    networks.remove(network);
  }

  /**
   * Returns false when the point may be polled: it is already registered, or the licensed count
   * has room for it. Otherwise the point fails and true is returned.
   */
  public boolean registerProxyExt(BIqProxyExt proxyExt)
  {
    synchronized (this)
    {
      if (registered.contains(proxyExt)) return false;
      // The count's ordinal is the limit. A refused point is never stored, so it is tried again on
      // its next call.
      if (registered.size() < getLicensedCount().getOrdinal())
      {
        registered.add(proxyExt);
        return false;
      }
    }
    // This is called outside the lock, so the point's fail handling does not run while the service
    // is held.
    proxyExt.readFail(getLexicon().getText("license.pointLimit") + " (" + getLicensedCount().getTag() + ")");
    return true;
  }

  public synchronized void unregisterProxyExt(BIqProxyExt proxyExt)
  {
    registered.remove(proxyExt);
  }

  private BIqLicenseCount licensedCount;
  private final Set<BIqNetwork> networks = new LinkedHashSet<>();
  private final Set<BIqProxyExt> registered = new HashSet<>();
}
