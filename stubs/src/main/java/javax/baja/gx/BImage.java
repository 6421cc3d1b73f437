// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;

/** An image, named by its file or icon; nothing is drawn here. */
public class BImage extends BSimple
{
  private final Object source;

  private BImage(Object source) { this.source = source; }

  public static BImage make(String file) { return new BImage(file); }
  public static BImage make(BIcon icon) { return new BImage(icon); }

  public String toString() { return String.valueOf(source); }
}
