// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A value made of named properties. Slots are the static Property and Action fields of the class
 * chain, named after their field; a subclass field of the same name overrides the default. Each
 * instance gets its own copy of the complex defaults before any subclass constructor runs.
 */
public abstract class BComplex extends BValue
{
  private static final Map<Class<?>, Map<String, Slot>> slotCache = new ConcurrentHashMap<>();

  final Map<String, Property> props = new LinkedHashMap<>();
  final Map<String, BValue> values = new LinkedHashMap<>();
  BComplex parent;
  String name;

  protected BComplex()
  {
    for (Slot s : slotsOf(getClass()).values())
    {
      if (!(s instanceof Property)) continue;
      Property p = (Property)s;
      props.put(p.name, p);
      if (p.defaultValue != null) adopt(p.name, p.defaultValue.newCopy());
    }
  }

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(flags, BString.make(def), facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(flags, BBoolean.make(def), facets); }

  /** Names the slots declared by this class after their static fields. */
  static void bindSlots(Class<?> cls)
  {
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s != null && s.name == null) s.name = f.getName();
      }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
  }

  /** The slots of a class by name, the most derived declaration winning. */
  static Map<String, Slot> slotsOf(Class<?> cls)
  {
    Map<String, Slot> cached = slotCache.get(cls);
    if (cached != null) return cached;
    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
    Map<String, Slot> map = new LinkedHashMap<>();
    boolean complete = true;
    for (Class<?> c : chain)
      for (Field f : c.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          Slot s = (Slot)f.get(null);
          if (s == null) { complete = false; continue; }
          if (s.name == null) s.name = f.getName();
          map.put(f.getName(), s);
        }
        catch (IllegalAccessException e) { throw new IllegalStateException(e); }
      }
    if (complete) slotCache.put(cls, map);
    return map;
  }

  void adopt(String slotName, BValue v)
  {
    values.put(slotName, v);
    if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).name = slotName; }
  }

  public BValue get(Property p) { return values.get(p.getName()); }

  public BValue get(String slotName) { return values.get(slotName); }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }

  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }

  public String getString(Property p) { return ((BString)get(p)).getString(); }

  public void set(Property p, BValue v, Context cx)
  {
    Property own = props.get(p.getName());
    if (own == null) throw new IllegalArgumentException("no property " + p.getName() + " on " + getType());
    BValue old = values.get(own.name);
    if (old instanceof BComponent && old != v) ((BComponent)old).stopTree();
    adopt(own.name, v);
    if (v instanceof BComponent && this instanceof BComponent && ((BComponent)this).isRunning()) ((BComponent)v).startTree(true);
    fireChanged(own, cx);
  }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }

  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  void fireChanged(Property p, Context cx) {}

  public String getName() { return name; }

  public BComplex getParent() { return parent; }

  /** The nearest ancestor of the given class, or null. */
  public <T> T ancestor(Class<T> cls)
  {
    for (BComplex c = parent; c != null; c = c.parent) if (cls.isInstance(c)) return cls.cast(c);
    return null;
  }

  public Property getProperty(String slotName) { return props.get(slotName); }

  public Property[] getProperties() { return props.values().toArray(new Property[0]); }

  /** A deep copy: complex values are copied, simples shared. */
  public BValue newCopy()
  {
    try
    {
      Constructor<?> c = getClass().getDeclaredConstructor();
      c.setAccessible(true);
      BComplex copy = (BComplex)c.newInstance();
      for (Map.Entry<String, Property> e : props.entrySet())
      {
        BValue v = values.get(e.getKey());
        if (!copy.props.containsKey(e.getKey())) copy.props.put(e.getKey(), e.getValue());
        if (v != null) copy.adopt(e.getKey(), v.newCopy());
      }
      return copy;
    }
    catch (ReflectiveOperationException e) { throw new IllegalStateException("cannot copy " + getType(), e); }
  }
}
