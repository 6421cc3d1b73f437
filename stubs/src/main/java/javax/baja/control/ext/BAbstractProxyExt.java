// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;

/** The extension of a control point that links it to its source. */
public abstract class BAbstractProxyExt extends BComponent
{
  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }
}
