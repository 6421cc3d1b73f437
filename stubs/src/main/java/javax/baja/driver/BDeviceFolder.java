// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver;

import javax.baja.sys.BComponent;

public class BDeviceFolder extends BComponent
{
  public BDeviceFolder() {}

  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }
}
