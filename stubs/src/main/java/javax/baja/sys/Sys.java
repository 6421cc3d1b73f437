// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sys
{
  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<>();
  static volatile BComponent station;

  public static Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t != null) return t;
    BComplex.bindSlots(cls);
    t = new Type()
    {
      final TypeInfo info = new TypeInfo() { public Type getType() { return types.get(cls); } };
      public TypeInfo getTypeInfo() { return info; }
      public boolean is(Type o) { return o.getTypeClass().isAssignableFrom(cls); }
      public Class<?> getTypeClass() { return cls; }
    };
    Type prev = types.putIfAbsent(cls, t);
    return prev != null ? prev : t;
  }

  /** The component of the given type in the started station (the station's services). */
  public static BComponent getService(Type type)
  {
    BComponent root = station;
    BComponent found = root == null ? null : root.find(type);
    if (found == null) throw new ServiceNotFoundException(type.toString());
    return found;
  }
}
