// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's job service: submitted jobs are kept under it, named job, job1, job2, ... */
public class BJobService extends BComponent
{
  public BJobService() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobService.class);
}
