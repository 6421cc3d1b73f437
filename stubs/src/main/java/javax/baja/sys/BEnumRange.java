// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.util.List;

public final class BEnumRange extends BSimple
{
  private final List<BEnum> values;
  private final List<String> tags;

  BEnumRange(List<BEnum> values, List<String> tags) { this.values = values; this.tags = tags; }

  String tagOf(BEnum e) { return tags.get(values.indexOf(e)); }

  /** The value of that ordinal, or a dynamic value when the range has none. */
  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The value of that ordinal; an unknown ordinal throws unless dynamic values are allowed. */
  public BEnum get(int ordinal, boolean allowDynamic)
  {
    for (BEnum e : values) if (e.getOrdinal() == ordinal) return e;
    if (allowDynamic) return BDynamicEnum.make(ordinal);
    throw new IllegalArgumentException("ordinal " + ordinal + " not in range");
  }

  public BEnum get(String tag)
  {
    int i = tags.indexOf(tag);
    if (i < 0) throw new IllegalArgumentException("tag " + tag + " not in range");
    return values.get(i);
  }

  public int[] getOrdinals() { return values.stream().mapToInt(BEnum::getOrdinal).toArray(); }

  public String toString() { return tags.toString(); }
}
