// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.util;

import javax.baja.sys.BComponent;

public class BFolder extends BComponent
{
  public BFolder() {}
}
