// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** Display hints of a slot; the drivers only hand them to newProperty. */
public final class BFacets extends BSimple
{
  public static final String SHOW_MILLISECONDS = "showMilliseconds";
  public static final String MIN = "min";
  public static final String MAX = "max";
  private final Map<String, Object> map = new LinkedHashMap<>();

  private BFacets(Object... kv) { for (int i = 0; i < kv.length; i += 2) map.put((String)kv[i], kv[i + 1]); }

  public static BFacets make(String k, String v) { return new BFacets(k, v); }
  public static BFacets make(String k, BObject v) { return new BFacets(k, v); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return new BFacets(k1, v1, k2, v2, k3, v3); }
  public static BFacets makeInt(int min, int max) { return new BFacets(MIN, BInteger.make(min), MAX, BInteger.make(max)); }

  public String toString() { return map.toString(); }
}
