// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.schedule;

import javax.baja.sys.BComponent;

public abstract class BAbstractSchedule extends BComponent
{
}
