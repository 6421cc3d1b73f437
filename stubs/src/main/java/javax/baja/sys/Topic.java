// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public class Topic extends Slot
{
  public Topic(int flags) { super(flags); }
}
