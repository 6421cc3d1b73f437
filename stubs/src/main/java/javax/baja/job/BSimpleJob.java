// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.job;

import javax.baja.sys.Context;

/** A job whose work is its run method. */
public abstract class BSimpleJob extends BJob
{
  public BSimpleJob() {}

  public abstract void run(Context cx) throws Exception;

  protected void doRun(Context cx) throws Exception { run(cx); }
}
