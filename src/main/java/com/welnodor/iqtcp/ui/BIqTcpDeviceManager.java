/*
 * Provides the Workbench device manager for IQ TCP networks and device folders, building on
 * BIqDeviceManager and its inherited columns. The model shows a fixed column list assembled from
 * inherited columns plus device-extension and IP address columns, and offers BIqTcpDevice as the
 * only new type. The Learn class maps BIqLearnDeviceEntry discoveries to the network's device type
 * and fills the name, lan, os and version cells. It treats a discovery as already present when lan
 * and os both match. The controller's discover delegates entirely to the base device controller.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqDeviceFolder;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;
import com.welnodor.iqtcp.BIqTcpNetwork;
import com.welnodor.iqtcp.job.BIqLearnDeviceEntry;
import com.welnodor.iqtcp.job.BIqLearnDevicesJob;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BIqTcpDeviceManager is used to discover Iq TCP devices.
 */

@NiagaraType(agent=@AgentOn(types={"isoftIqTcp:IqTcpNetwork","isoftIqTcp:IqTcpDeviceFolder"}))
public class BIqTcpDeviceManager
  extends BIqDeviceManager
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqTcpDeviceManager.class);
  
  // Works whether the manager is opened on a device folder, whose network is looked up, or on the
  // network itself; any other owner yields null. Both branches cast the result to BIqTcpNetwork.
  public BIqTcpNetwork getNetwork() {
    final BObject owner = getCurrentValue();
    if (owner instanceof BIqDeviceFolder) {
      return (BIqTcpNetwork)((BIqDeviceFolder)owner).getNetwork();
    }
    else if (owner instanceof BIqNetwork) {
      return (BIqTcpNetwork)owner;
    }

    return null;
  }

  @Override
  protected MgrModel makeModel() { return new Model(this); }

  @Override
  protected MgrController makeController() { return new Controller(this); }

  class Model
    extends DeviceModel
  {
    Model(BIqTcpDeviceManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      // Returns the outer cols array, so that array's order is the table's column order.
      return BIqTcpDeviceManager.this.cols;
    }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] { MgrTypeInfo.make(BIqTcpDevice.TYPE) };
    }
    
  }

  class Learn
    extends MgrLearn
  {
    public Learn(BIqTcpDeviceManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[] {
        new MgrColumn.Name(),
        new MgrColumn.Prop(BIqLearnDeviceEntry.lan),
        new MgrColumn.Prop(BIqLearnDeviceEntry.os),
        new MgrColumn.Prop(BIqLearnDeviceEntry.identifier),
        new MgrColumn.Prop(BIqLearnDeviceEntry.version)
        };
    }

    public MgrTypeInfo[] toTypes(Object discovery)
      throws Exception
    {
      // Every discovery maps to the device type the network reports, wrapped by
      // MgrTypeInfo.makeArray.
      return MgrTypeInfo.makeArray(BIqTcpDeviceManager.this.getNetwork().getDeviceType());
    }

    public void toRow(Object discovery, MgrEditRow row)
      throws Exception
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      // Copies name, lan, os and version from the discovery into the inherited edit columns,
      // wrapping numbers as BInteger and text as BString.
      row.setCell(BIqTcpDeviceManager.this.colName, BString.make(learnEntry.getName()));
      row.setCell(BIqTcpDeviceManager.this.colLan, BInteger.make(learnEntry.getLan()));
      row.setCell(BIqTcpDeviceManager.this.colOs, BInteger.make(learnEntry.getOs()));
      row.setCell(BIqTcpDeviceManager.this.colVersion, BString.make(learnEntry.getVersion()));
    }

    public boolean isExisting(Object discovery, BComponent component)
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      BIqDevice d = (BIqDevice)component;
      // Matching uses only lan and os: a discovery with lan 2 and os 11 is reported as existing
      // for any device with lan 2 and os 11, whatever its name or IP address.
      return d.getLan() == learnEntry.getLan() && d.getOs() == learnEntry.getOs();
    }

    public BImage getIcon(Object discovery)
    {
      // Every discovered device shows the shared station icon from BIqDeviceManager.
      return BIqDeviceManager.stationIcon;
    }


    public void jobComplete( BJob job)
    {
      super.jobComplete( job);
      if (job instanceof BIqLearnDevicesJob)
      {
      }
    }
  }

  class Controller
    extends DeviceController
  {
    Controller(BIqTcpDeviceManager mgr)
    {
      super(mgr);
    }

    @Override
    public CommandArtifact doDiscover(final Context ctx)
      throws Exception
    {
      return super.doDiscover(ctx);
    }
  }

  /**
   * Columns
   */

  protected int kids = 0;
  // Device-extension column built from a BIqTcpDevice prototype.
  MgrColumn colDeviceExts = new DeviceExtsColumn(new BIqTcpDevice());
  MgrColumn colIp = new MgrColumn.Prop(BIqTcpDevice.ipAddress, 1);
  // Declared after colDeviceExts and colIp because instance fields initialize in declaration
  // order; moving it above them would put nulls in the array. The other entries are inherited
  // columns.
  MgrColumn[] cols = new MgrColumn[]
  {
    colName,
    colType,
    colDeviceExts,
    colLan,
    colOs,
    colIp,
    colPin,
    colVersion,
    colStatus,
    colEnabled,
    colHealth
  };
}
