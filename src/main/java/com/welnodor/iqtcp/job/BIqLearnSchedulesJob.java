/*
 * Runs as a background job that asks the device for its schedule points in a single request and
 * turns each usable point in the reply into a BIqLearnScheduleEntry inside the learnedSchedules
 * folder. run sends the request, and only a non-null reply that is not an error and was read
 * correctly reaches addIqSchedule. That method reports progress for each point, and run then
 * sleeps one second.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.messages.IqLearnPointRequest;
import com.welnodor.iqtcp.messages.IqLearnPointResponse;

import java.util.HashSet;
import java.util.Set;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperty(
  name = "learnedSchedules", 
  type = "BFolder", 
  defaultValue = "new BFolder()", 
  flags = 7)
public class BIqLearnSchedulesJob extends BSimpleJob {

  public BFolder getLearnedSchedules() {
    return (BFolder) get(learnedSchedules);
  }

  /**
   * Set the learnedSchedules property.
   *
   */
  public void setLearnedSchedules(BFolder v) {
    set(learnedSchedules, v, null);
  }

  public static final Property learnedSchedules = newProperty(7, new BFolder(), null);

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BIqLearnSchedulesJob.class);

  final BIqDevice device;

  public BIqLearnSchedulesJob() {
    super();
    device = null;
  }

  public BIqLearnSchedulesJob(BIqDevice device) {
    super();
    this.device = device;
  }

  @Override
  public void run(Context cx) throws Exception {

    try {
      IqLearnPointRequest req = new IqLearnPointRequest(device, "Z($)");
      // A reply of any other response class throws ClassCastException, which the
      // InterruptedException handler does not catch.
      IqLearnPointResponse res = (IqLearnPointResponse) device.sendIqDiscoverMessage(req);
      if (res != null) {
        if (!res.isError() && res.readOk()) {
          addIqSchedule(res);
        }  
      }
      // Only this sleep being interrupted is swallowed; any other failure fails the job.
      Thread.sleep(1000);
    } catch (InterruptedException e) {
    }
  }  
  
  /**
   * Adds one entry per response point, skipping "Z0" and an id already added.
   */
  private void addIqSchedule(IqLearnPointResponse res) {

    int pointCount = res.getPointCount();

    int min = 0;
    int max = pointCount;
    Set<String> added = new HashSet<String>();

    for (int addr = min; addr < max; addr++) {
      try {
        // Failures for a single point are caught below, so one bad point only skips its own entry;
        // its id is already recorded in added before desc is read.
        String id = res.getId(addr);

        // Skip "Z0" and repeats of an id
        if (!id.equals("Z0") && added.add(id)) {
          String desc = res.getPropQueryValue(addr, "$");

          // Add it to the list
          getLearnedSchedules().add("schedule?", new BIqLearnScheduleEntry(id, desc));
        }

      } catch (Exception e) {
      }

      // update progress
      int percent = (int) (100.0 * (addr - min + 1) / (max - min + 1));
      // Divides by max - min + 1, so with 4 points the reports are 20, 40, 60 and 80; with zero
      // points the loop is skipped and nothing is reported.
      progress(percent);
    }

  }

}
