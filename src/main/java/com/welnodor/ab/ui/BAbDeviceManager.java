/*
 * Workbench device manager base for the AB driver. It holds the table columns that subclasses
 * arrange into their own column arrays: name, type, status, enabled, health, port and slot. It
 * builds its controller on the framework's DeviceController. It also gives a helper that returns
 * the selected table rows that are AB devices. Subclasses supply the model through makeModel and
 * reference these inherited column fields directly.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.BAbDevice;
import com.tridium.util.ArrayUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;

@NiagaraType
public class BAbDeviceManager 
  extends BDeviceManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbDeviceManager.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on
  
  public BAbDevice[] getSelectedDevices(){
    // Returns an empty array, not null, when the model or its table is not built yet, so callers
    // can loop over the result without a null check.
    if (getModel() == null || getModel().getTable() == null)
        return new BAbDevice[0];
    BComponent[] comps = getModel().getTable().getSelectedComponents();
    BAbDevice[] devices = new BAbDevice[0];
    for (int i = 0; i < comps.length; i++)
    {
      // Selected rows of other types, such as folders, are skipped, so the result can be shorter
      // than the selection. For example, three selected rows with one folder give two devices.
      if (!comps[i].getType().is(BAbDevice.TYPE))
        continue;
      // Each match is appended, so the order follows the array returned by getSelectedComponents.
      devices = (BAbDevice[])ArrayUtil.addOne(devices, comps[i]);
    }
    return devices;
  }
  
  @Override
  protected MgrController makeController()
  {
    return new Controller(this);
  }
  
  /**
   * Controller.
   */
  class Controller extends DeviceController
  {
    Controller(BDeviceManager mgr)
    {
      super(mgr);
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
 
  static Lexicon lex                = Lexicon.make(BAbDeviceManager.class);
  static BImage stationIcon         = BImage.make("module://icons/x16/device.png");  
    
  /**
   * These column fields are instance fields inherited by the subclasses, which list them in their
   * own cols arrays. This class builds no column array itself.
   */
  MgrColumn colName                 = new MgrColumn.Name();
  MgrColumn colType                 = new MgrColumn.Type();
  MgrColumn colStatus               = new MgrColumn.Prop(BDevice.status);
  MgrColumn colEnabled              = new MgrColumn.Prop(BDevice.enabled,    3);
  MgrColumn colHealth               = new MgrColumn.Prop(BDevice.health,     0);
  MgrColumn colPort                 = new MgrColumn.Prop(BAbDevice.port,     1);
  MgrColumn colSlot                 = new MgrColumn.Prop(BAbDevice.slot,     1);   
  
}
