// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.license;

/**
 * The host's licences. This stand-in host holds no licence for any module: every request is
 * refused.
 */
public final class LicenseManager
{
  private LicenseManager() {}

  /** The licensed feature of a module; this host refuses them all. */
  public static Feature getFeature(String module, String feature) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(module + ":" + feature);
  }
}
