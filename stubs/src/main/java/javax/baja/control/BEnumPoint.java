// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.Property;

public class BEnumPoint extends BControlPoint
{
  public static final Property out = newProperty(1, new BStatusEnum(), null);

  public BEnumPoint() {}
}
