// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

public class BTuningPolicy extends BComponent
{
  public static final Property writeOnStart = newProperty(0, true, null);
  public static final Property writeOnUp = newProperty(0, true, null);

  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }
  public void setWriteOnUp(boolean v) { setBoolean(writeOnUp, v, null); }
}
