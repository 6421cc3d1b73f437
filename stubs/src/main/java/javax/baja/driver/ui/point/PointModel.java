// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.ui.point;

import java.util.List;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/** The model of a point manager; add*PointTypes list the control point types, writable ones if asked. */
public abstract class PointModel extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  public void addBooleanPointTypes(List<MgrTypeInfo> list, boolean writable)
  {
    list.add(MgrTypeInfo.make(Sys.loadType(BBooleanPoint.class)));
    if (writable) list.add(MgrTypeInfo.make(Sys.loadType(BBooleanWritable.class)));
  }

  public void addNumericPointTypes(List<MgrTypeInfo> list, boolean writable)
  {
    list.add(MgrTypeInfo.make(Sys.loadType(BNumericPoint.class)));
    if (writable) list.add(MgrTypeInfo.make(Sys.loadType(BNumericWritable.class)));
  }

  public void addEnumPointTypes(List<MgrTypeInfo> list, boolean writable)
  {
    list.add(MgrTypeInfo.make(Sys.loadType(BEnumPoint.class)));
    if (writable) list.add(MgrTypeInfo.make(Sys.loadType(BEnumWritable.class)));
  }

  public void addStringPointTypes(List<MgrTypeInfo> list, boolean writable)
  {
    list.add(MgrTypeInfo.make(Sys.loadType(BStringPoint.class)));
    if (writable) list.add(MgrTypeInfo.make(Sys.loadType(BStringWritable.class)));
  }
}
