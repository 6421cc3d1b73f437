// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** An enum whose values are the public static final fields of its class, named by the field. */
public abstract class BFrozenEnum extends BEnum
{
  private final int ordinal;
  private BEnumRange range;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return getRange().tagOf(this); }

  public synchronized BEnumRange getRange()
  {
    if (range == null)
    {
      boolean complete = true;
      List<BEnum> values = new ArrayList<>();
      List<String> tags = new ArrayList<>();
      for (Field f : getClass().getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != getClass()) continue;
        try
        {
          f.setAccessible(true);
          Object v = f.get(null);
          if (v == null) complete = false;
          if (v != null && values.stream().noneMatch(x -> x == v)) { values.add((BEnum)v); tags.add(f.getName()); }
        }
        catch (IllegalAccessException e) { throw new IllegalStateException(e); }
      }
      BEnumRange r = new BEnumRange(values, tags);
      if (!complete) return r;
      for (BEnum v : values) ((BFrozenEnum)v).range = r;
    }
    return range;
  }

  public BObject decodeFromString(String s) { return getRange().get(s.trim()); }
}
