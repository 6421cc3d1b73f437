// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.util.List;

public final class BDynamicEnum extends BEnum
{
  private final int ordinal;

  private BDynamicEnum(int ordinal) { this.ordinal = ordinal; }

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal); }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return String.valueOf(ordinal); }

  public BEnumRange getRange() { return new BEnumRange(List.of(this), List.of(getTag())); }

  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal; }

  public int hashCode() { return ordinal; }
}
