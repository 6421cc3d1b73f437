// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

import javax.baja.sys.BComponent;

/** A widget; the workbench that shows widgets can't run here. */
public abstract class BWidget extends BComponent
{
}
