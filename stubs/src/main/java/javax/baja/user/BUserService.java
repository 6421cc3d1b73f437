// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's user service; the drivers install their services beside it. */
public class BUserService extends BComponent
{
  public static final Type TYPE = Sys.loadType(BUserService.class);
}
