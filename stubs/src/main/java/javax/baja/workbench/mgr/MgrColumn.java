// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.workbench.mgr;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;

/** A column of a manager table; a cell shows its value's text, the other cell hooks do nothing here, but a Prop column saves its property. */
public class MgrColumn
{
  private final String displayName;
  private final int flags;

  public MgrColumn(String displayName, int flags) { this.displayName = displayName; this.flags = flags; }

  public Object get(Object row) { return null; }
  public String toDisplayString(Object row, Object cell, Context cx) { return String.valueOf(cell); }
  public BValue load(MgrEditRow row) throws Exception { return null; }
  public void save(MgrEditRow row, BValue value, Context cx) throws Exception {}
  public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor editor) { return null; }
  public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor) throws Exception {}
  protected BWbEditor toFieldEditor(MgrEditRow[] rows, int col, BWbEditor ed, Property[] path) { return null; }
  protected void fromFieldEditor(MgrEditRow[] rows, int col, BWbEditor ed, Property[] path) throws Exception {}

  public static class Name extends MgrColumn { public Name() { super(null, 0); } }

  public static class Type extends MgrColumn { public Type() { super(null, 0); } }

  public static class Path extends MgrColumn { public Path(int flags) { super(null, flags); } }

  public static class ToString extends MgrColumn { public ToString(String name, int flags) { super(name, flags); } }

  public static class Prop extends MgrColumn
  {
    private final Property prop;

    public Prop(Property prop) { this(prop, 0); }
    public Prop(Property prop, int flags) { super(null, flags); this.prop = prop; }

    public void save(MgrEditRow row, BValue value, Context cx) { row.getTarget().set(prop, value, cx); }
  }

  public static class PropPath extends MgrColumn
  {
    private final Property[] path;

    public PropPath(Property[] path, int flags) { super(null, flags); this.path = path; }
  }
}
