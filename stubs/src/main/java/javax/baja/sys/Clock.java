// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class Clock
{
  /** Monotonic milliseconds. */
  public static long ticks() { return System.nanoTime() / 1000000L; }
}
