/*
 * Acts as the schedule extension of an IQ device and picks which export and import classes to
 * create from the controller generation the device reports. IQ3 controllers get the classes that
 * send per-day create, write and delete commands, and all others get the IQ2 classes that work on
 * numbered time zones.
 */
package com.welnodor.iqtcp.schedule;

import com.welnodor.iqtcp.BIqDevice;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqScheduleDeviceExt implements a Iq driver specific schedule platform extension
 */

///////////////////////////////////////////////////////////////
//BScheduleDeviceExt
//   BIqScheduleDeviceExt
//
///////////////////////////////////////////////////////////////

@NiagaraType
public class BIqScheduleDeviceExt
  extends BScheduleDeviceExt
{

  //region Type

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIqScheduleDeviceExt.class);

  //endregion Type

////////////////////////////////////////////////////////////////
// Functions
////////////////////////////////////////////////////////////////

  public BScheduleExport makeExport( String id)
  {
    // The class is fixed when the export is made, so it stays IQ2 or IQ3 even if the device's
    // reported generation changes later.
    if (getIqDevice().isIq3Controller())
      return new BIq3ScheduleExport ();
    else
      return new BIq2ScheduleExport ();
  }

  public BScheduleImportExt makeImportExt()
  {
    // Same test as makeExport, so an import extension made alongside an export matches its
    // generation.
    if (getIqDevice().isIq3Controller())
      return new BIq3ScheduleImportExt ();
    else
      return new BIq2ScheduleImportExt ();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public BIqDevice getIqDevice()         { return (BIqDevice)getDevice(); }
  
}
