// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public class Array<T>
{
  private final Class<T> cls;
  private final List<T> list = new ArrayList<>();

  public Array(Class<T> cls) { this.cls = cls; }

  public void add(T t) { list.add(t); }

  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }
}
