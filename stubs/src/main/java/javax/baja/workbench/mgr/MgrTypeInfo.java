// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.sys.TypeInfo;

/**
 * A type a manager can make. Equal by type, however it was made (from a Type, its TypeInfo or a
 * prototype); a prototype's instances are copies of it.
 */
public abstract class MgrTypeInfo
{
  final Type type;

  MgrTypeInfo(Type type) { this.type = type; }

  public static MgrTypeInfo make(Type type)
  {
    return new MgrTypeInfo(type)
    {
      public BComponent newInstance() { return (BComponent)type.getInstance(); }
    };
  }

  public static MgrTypeInfo make(TypeInfo info) { return make(info.getType()); }

  public static MgrTypeInfo make(BComponent prototype)
  {
    return new MgrTypeInfo(prototype.getType())
    {
      public BComponent newInstance() { return (BComponent)prototype.newCopy(); }
    };
  }

  public static MgrTypeInfo[] makeArray(Type type) { return new MgrTypeInfo[] { make(type) }; }

  public String getDisplayName() { return type.getTypeName(); }

  public abstract BComponent newInstance() throws Exception;

  public boolean equals(Object o) { return o instanceof MgrTypeInfo && ((MgrTypeInfo)o).type.equals(type); }

  public int hashCode() { return type.hashCode(); }
}
