// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;

/** A secret text, such as a device PIN; shown masked. */
public final class BPassword extends BSimple
{
  private final String value;

  private BPassword(String v) { value = v; }

  public static BPassword make(String v) { return new BPassword(v); }

  public String getValue() { return value; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return value.isEmpty() ? "" : "****"; }
}
