/*
 * Device manager for the Logix network and its device folders, registered as their view. Its model
 * offers Logix and Micro device types. Unlike the gateway manager, it does not override
 * newInstance, so new devices come from the framework's default creation with no extension
 * swapped. The table adds TCP address, TCP port and session handle columns to the inherited base
 * columns.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.BAbLogixDevice;
import com.welnodor.ab.BAbMicroDevice;
import com.welnodor.ab.BAbTcpDevice;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType(
    agent = @AgentOn(types = { "isoftAb:AbLogixNetwork",
      "isoftAb:AbLogixDeviceFolder" })
)
public class BAbLogixDeviceManager 
  extends BAbDeviceManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbLogixDeviceManager.class);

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
      // Only these two types are offered in the New dialog, listed in this order.
      return new MgrTypeInfo[] { 
        MgrTypeInfo.make(BAbLogixDevice.TYPE),
        MgrTypeInfo.make(BAbMicroDevice.TYPE)
      };
    }
    
   
  }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  MgrColumn colIpAddress                = new MgrColumn.Prop(BAbTcpDevice.ipAddress,      1);
  MgrColumn colIpPort                   = new MgrColumn.Prop(BAbTcpDevice.ipPort,         1);
  
  // A fresh BAbTcpDevice is the prototype for the device-extensions column.
  MgrColumn colDeviceExts               = new DeviceExtsColumn(new BAbTcpDevice());

  // Shows the device's sessionHandle property under the session id column.
  MgrColumn colSessionId                = new MgrColumn.Prop(BAbTcpDevice.sessionHandle,  4);

  // Array order is the display order. Both inherited colPort and colSlot appear here, after the
  // TCP address and TCP port.
  MgrColumn[] cols = new MgrColumn[] {
      colName, 
      colType, 
      colDeviceExts,
      colIpAddress,
      colIpPort,
      colPort,
      colSlot,
      colSessionId,
      colStatus, 
      colEnabled, 
      colHealth};
  
}
