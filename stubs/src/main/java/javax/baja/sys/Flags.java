// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 1;
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  public static final int ASYNC = 16;
  public static final int DEFAULT_ON_CLONE = 128;
}
