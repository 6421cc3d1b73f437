// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.nre.util;

import java.util.HashMap;

public class IntHashMap
{
  private final HashMap<Integer, Object> map;

  public IntHashMap() { map = new HashMap<>(); }

  public IntHashMap(int capacity) { map = new HashMap<>(capacity); }

  public boolean containsKey(int k) { return map.containsKey(k); }

  public Object get(int k) { return map.get(k); }

  public Object put(int k, Object v) { return map.put(k, v); }

  public int size() { return map.size(); }
}
