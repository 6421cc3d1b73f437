// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

/** The host's part of a station: the root that services are found under, started and stopped. */
public final class Station
{
  public static void start(BComponent root)
  {
    Sys.station = root;
    root.startTree(true);
  }

  public static void stop(BComponent root)
  {
    root.stopTree();
    if (Sys.station == root) Sys.station = null;
  }
}
