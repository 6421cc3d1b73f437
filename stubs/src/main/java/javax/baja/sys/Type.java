// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

/** The type of a class, made once per class by Sys.loadType. */
public abstract class Type
{
  public abstract TypeInfo getTypeInfo();
  public abstract boolean is(Type t);
  public abstract Class<?> getTypeClass();

  public String getTypeName() { String n = getTypeClass().getSimpleName(); return n.startsWith("B") ? n.substring(1) : n; }

  /** A new instance made with the class's no-argument constructor. */
  public BObject getInstance()
  {
    try
    {
      java.lang.reflect.Constructor<?> c = getTypeClass().getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e) { throw new IllegalStateException("cannot make " + getTypeName(), e); }
  }

  public String toString() { return getTypeName(); }
}
