// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench;

import javax.baja.ui.BWidget;

/** A field editor of the workbench. */
public abstract class BWbEditor extends BWidget
{
}
