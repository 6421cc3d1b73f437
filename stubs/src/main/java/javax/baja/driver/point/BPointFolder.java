// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;

public class BPointFolder extends BComponent
{
  public BPointFolder() {}

  public BDevice getDevice() { return ancestor(BDevice.class); }

  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }
}
