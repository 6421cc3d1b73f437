// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public abstract class BObject
{
  public BObject() {}

  public Type getType() { return Sys.loadType(getClass()); }

  public BIcon getIcon() { return null; }

  public Lexicon getLexicon() { return Lexicon.make(getClass()); }

  public String getTypeDisplayName(Context cx) { return getType().getTypeName(); }

  public String toString(Context cx) { return toString(); }
}
