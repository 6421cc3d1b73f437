/*
 * Defines the abstract base for iQ device managers. getSelectedDevices reads the current table
 * selection and keeps only iQ devices. The shared lexicon, icon and column objects are
 * package-visible, so subclasses and their inner learn classes can arrange the columns and fill
 * the cells.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIqDevice;
import com.tridium.util.ArrayUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.gx.BImage;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * Base device manager for iQ devices.
 */
public abstract class BIqDeviceManager extends BDeviceManager
{ 
  /* ------------------------------------------------------------
Selected rows
------------------------------------------------------------ */

  public BIqDevice[] getSelectedDevices()
  { 
    // With no model or table yet, an empty array is returned rather than null, so callers can loop
    // without a check.
    if (getModel() == null || getModel().getTable() == null){return new BIqDevice[0];}
    BComponent[] selection = getModel().getTable().getSelectedComponents(); 
    BIqDevice[] devices = new BIqDevice[0]; 
    for (int i= 0; i < selection.length; i++) 
    { 
      // Selected rows that are not iQ devices, such as folders, are skipped; selecting one folder
      // and two devices yields a length-two array.
      if (selection[i].getType().is(BIqDevice.TYPE)) 
      { 
        // Grows the array by one element per match, keeping selection order.
        devices = (BIqDevice[])ArrayUtil.addOne(devices, selection[i]); 
      }
    }
  return devices;
  } 
 

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqDeviceManager.class);
  
  /**
   * Lexicon holding the discovery dialog text used by subclasses.
   */
  static Lexicon lex = Lexicon.make(BIqDeviceManager.class);
  static BImage stationIcon = BImage.make("module://icons/x16/device.png");
  
  /**
   * Column instances are shared by the database table and learn rows, so toRow can address cells
   * by these references.
   */
  MgrColumn colName     = new MgrColumn.Name();      
  MgrColumn colType     = new MgrColumn.Type();      
  MgrColumn colStatus   = new MgrColumn.Prop(BDevice.status); 
  MgrColumn colEnabled  = new MgrColumn.Prop(BDevice.enabled,  3);
  MgrColumn colHealth   = new MgrColumn.Prop(BDevice.health,   0);
  MgrColumn colLan      = new MgrColumn.Prop(BIqDevice.lan,   1);
  MgrColumn colOs      = new MgrColumn.Prop(BIqDevice.os,   1);
  MgrColumn colModel   = new MgrColumn.Prop(BIqDevice.model, 5);
  MgrColumn colPin     = new MgrColumn.Prop(BIqDevice.pin,    3);
  MgrColumn colVersion = new MgrColumn.Prop(BIqDevice.version, 5);

}
