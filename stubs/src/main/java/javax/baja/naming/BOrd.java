// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

/**
 * The name of an object. This stand-in resolves slot paths, "slot:/a/b", from the root of the
 * tree the base object is in; NULL and other schemes do not resolve.
 */
public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  private final String ord;

  private BOrd(String ord) { this.ord = ord; }

  public static BOrd make(String s) { return s == null || s.trim().isEmpty() || s.trim().equals("null") ? NULL : new BOrd(s.trim()); }

  public boolean isNull() { return this == NULL; }

  public OrdTarget resolve(BObject base)
  {
    if (!ord.startsWith("slot:/") || !(base instanceof BComplex)) throw new IllegalArgumentException("cannot resolve " + ord);
    BComplex c = (BComplex)base;
    while (c.getParent() != null) c = c.getParent();
    for (String name : ord.substring(6).split("/"))
    {
      if (name.isEmpty()) continue;
      BValue v = c.get(name);
      if (!(v instanceof BComplex)) throw new IllegalArgumentException("cannot resolve " + ord);
      c = (BComplex)v;
    }
    return new OrdTarget(c);
  }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  public String toString() { return ord; }
}
