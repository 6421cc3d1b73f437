/*
 * Device manager for devices reached through an AB gateway. It is registered as the view on
 * gateway and gateway device-folder components. Its model offers PLC and SLC device types in the
 * New dialog. When one of them is created, the model attaches the matching point device extension
 * before the component goes into the edit. The table shows the inherited base columns together
 * with gateway channel, node, device name and connection id columns, in the order of cols.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.BAbGatewayDevice;
import com.welnodor.ab.BAbPlcDevice;
import com.welnodor.ab.BAbSlcDevice;
import com.welnodor.ab.point.BAbPlcPointDeviceExt;
import com.welnodor.ab.point.BAbSlcPointDeviceExt;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType(
    agent = @AgentOn(types = { "isoftAb:AbGateway",
      "isoftAb:AbGatewayDeviceFolder" })
)
public class BAbGatewayDeviceManager 
  extends BAbDeviceManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbGatewayDeviceManager.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on
  
  @Override 
  protected MgrModel makeModel()
  {
    return new Model(this);
  }
  
  class Model
  extends 
    DeviceModel
  {
    Model(BDeviceManager manager)
    {
      super(manager);
    }
    
    ////////////////////////////////////////////////////////////////
    // Interface
    ////////////////////////////////////////////////////////////////

    @Override
    protected MgrColumn[] makeColumns() { return cols; }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      // Only these two types are offered for creation, listed in this order.
      return new MgrTypeInfo[] { 
        MgrTypeInfo.make(BAbPlcDevice.TYPE),
        MgrTypeInfo.make(BAbSlcDevice.TYPE)
      };
    }
    
    @Override
    public final BComponent newInstance(MgrTypeInfo typeInfo) throws Exception
    {
      // The framework builds the component from its type first. The points extension is then
      // swapped to the SLC or PLC variant to match the device class. Any other type comes back
      // without a points extension being set here.
      BComponent c = typeInfo.newInstance();
      if (c instanceof BAbSlcDevice)
      {
        ((BAbSlcDevice)c).setPoints(new BAbSlcPointDeviceExt());
      }
      else if (c instanceof BAbPlcDevice)
      {
        ((BAbPlcDevice)c).setPoints(new BAbPlcPointDeviceExt());
      }
                  
      return c;
    }

  }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  MgrColumn colChannel                = new MgrColumn.Prop(BAbGatewayDevice.channel,            1);
  MgrColumn colNode                   = new MgrColumn.Prop(BAbGatewayDevice.node,               1);
  MgrColumn colConnId                 = new MgrColumn.Prop(BAbGatewayDevice.connectionId,       4);
  
  // A fresh BAbSlcDevice is passed as the prototype for the device-extensions column.
  MgrColumn colDeviceExts             = new DeviceExtsColumn(new BAbSlcDevice());
  MgrColumn colDeviceName             = new MgrColumn.Prop(BAbGatewayDevice.deviceName,         4);
    
  // Array order is the table's display order. Inherited base columns are mixed with the gateway
  // columns, and the inherited colPort is not listed.
  MgrColumn[] cols = new MgrColumn[] {
      colName, 
      colType, 
      colDeviceExts,
      colSlot,
      colChannel,
      colNode,
      colDeviceName,
      colConnId,
      colStatus, 
      colEnabled, 
      colHealth};
  
}
