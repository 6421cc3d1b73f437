// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/** The points of a device. */
public abstract class BPointDeviceExt extends BComponent
{
  public BPointDeviceExt() {}

  public abstract Type getDeviceType();
  public abstract Type getPointFolderType();
  public abstract Type getProxyExtType();

  public BDevice getDevice() { return ancestor(BDevice.class); }

  public BDeviceNetwork getNetwork() { return ancestor(BDeviceNetwork.class); }

  public BControlPoint[] getPoints()
  {
    return subtree().stream().filter(c -> c instanceof BControlPoint).toArray(BControlPoint[]::new);
  }
}
