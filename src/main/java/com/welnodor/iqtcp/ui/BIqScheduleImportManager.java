/*
 * Provides the Workbench view for importing schedules from an IQ device into the station, attached
 * to the IQ schedule device extension. Discover resets a slot counter and submits a schedule
 * discovery job on the device. The learn pane is refreshed from the job's learned schedule entries
 * whenever its slot count grows, and again when the job completes. Every discovered entry maps to
 * a boolean schedule named from the point name with an Import suffix and carrying the entry id.
 * The import-extension columns shown depend on whether the device is an IQ3 controller, and a
 * State object carries the learned rows and last job across the manager's state save and restore.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.job.BIqLearnScheduleEntry;
import com.welnodor.iqtcp.job.BIqLearnSchedulesJob;
import com.welnodor.iqtcp.schedule.BIq2ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIq3ScheduleImportExt;
import com.welnodor.iqtcp.schedule.BIqScheduleDeviceExt;
import com.welnodor.iqtcp.schedule.BIqScheduleImportExt;

import javax.baja.driver.ui.schedule.BScheduleImportManager;
import javax.baja.driver.ui.schedule.ScheduleImportController;
import javax.baja.driver.ui.schedule.ScheduleImportModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BIqScheduleImportManager is used by to discover Schedule Points on Iq Controllers.
 */

@NiagaraType
(
	    agent = @AgentOn(types = { "isoftIqTcp:IqScheduleDeviceExt" })
)
public class BIqScheduleImportManager
  extends BScheduleImportManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqScheduleImportManager.class);

  // Resolves the device through the viewed BIqScheduleDeviceExt; Model and Controller both rely on
  // it, so the current value must be that extension.
  public BIqDevice getDevice() {
    return ((BIqScheduleDeviceExt) this.getCurrentValue()).getIqDevice();
  }

  /**
   * Updates learn data.
   */
  void updateLearnData() {
    final BIqLearnSchedulesJob job = (BIqLearnSchedulesJob) this.getLearn().getJob();
    if (job != null) {
      try {
        // Pushes every BIqLearnScheduleEntry under the current job's learned schedules into the
        // learn table. With no job nothing changes, and an exception is printed so the previous
        // rows stay.
        this.getLearn().updateRoots(job.getLearnedSchedules().getChildren(BIqLearnScheduleEntry.class));
      }
      catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void handleComponentEvent(final BComponentEvent event) {
    super.handleComponentEvent(event);
    final BJob job = this.getLearn().getJob();
    final boolean fromLearnJob = job != null & event.getSourceComponent() == job;
    
    if (fromLearnJob) {
      // Refreshes only when the event comes from the current learn job and its learned-schedules
      // slot count exceeds kids. For example, with kids at 3, an event at 3 slots is ignored,
      // while one at 4 sets kids to 4 and refreshes.
      if (((BIqLearnSchedulesJob) job).getLearnedSchedules().getSlotCount() > this.kids) { //update if the number of slots have increased
        this.kids = ((BIqLearnSchedulesJob) job).getLearnedSchedules().getSlotCount();
        updateLearnData();

      }
    }
  }

  @Override
  protected MgrModel makeModel() {
    return new Model(this);
  }

  @Override
  protected MgrLearn makeLearn() {
    return new Learn(this);
  }

  @Override
  protected MgrController makeController() {
    return new Controller(this);
  }

  @Override
  protected MgrState makeState() {
    return new State();
  }

  class Model
    extends ScheduleImportModel
  {
    public Model(final BIqScheduleImportManager mgr) {
      super(mgr);
    }

    /**
     * Typed as Ext so toRow can set the id cell on the import-extension column; colEventType is
     * set only in the IQ2 layout.
     */
    Ext colId;
    Ext colEventType;
    Ext colStartDayOfTheWeek;

    protected MgrColumn[] makeColumns() {

      // IQ3 controllers get the common extension columns plus a TimeCol, and other devices get the
      // same list with the IQ2 eventType column after id. The id, enabled, status and history
      // columns read the IQ3 or IQ2 extension properties to match the chosen layout.
      return getDevice().isIq3Controller() ? new MgrColumn[] {
        new MgrColumn.Name(),
        colId = new Ext(BIq3ScheduleImportExt.id, 1),
        colStartDayOfTheWeek = new Ext(BIqScheduleImportExt.startDayOfTheWeek, 1),
        new Ext(BIq3ScheduleImportExt.enabled, 1),
        new Ext(BIq3ScheduleImportExt.status, 4),
        new TimeCol(1),
        new Ext(BIq3ScheduleImportExt.faultCause, 4),
        new Ext(BIq3ScheduleImportExt.state, 4),
        new Ext(BIq3ScheduleImportExt.lastAttempt, 2),
        new Ext(BIq3ScheduleImportExt.lastSuccess, 4),
        new Ext(BIq3ScheduleImportExt.lastFailure, 2)
      } : new MgrColumn[] {
        new MgrColumn.Name(),
        colId = new Ext(BIq2ScheduleImportExt.id, 1),
        colEventType = new Ext(BIq2ScheduleImportExt.eventType, 1),
        colStartDayOfTheWeek = new Ext(BIqScheduleImportExt.startDayOfTheWeek, 1),
        new Ext(BIq2ScheduleImportExt.enabled, 1),
        new Ext(BIq2ScheduleImportExt.status, 4),
        new TimeCol(1),
        new Ext(BIq2ScheduleImportExt.faultCause, 4),
        new Ext(BIq2ScheduleImportExt.state, 4),
        new Ext(BIq2ScheduleImportExt.lastAttempt, 2),
        new Ext(BIq2ScheduleImportExt.lastSuccess, 4),
        new Ext(BIq2ScheduleImportExt.lastFailure, 2)
      };
    }

    @Override
    public MgrTypeInfo[] getNewTypes() {
      // Imported schedules are always created as BBooleanSchedule, whatever the controller
      // generation.
      return new MgrTypeInfo[] {
        MgrTypeInfo.make(BBooleanSchedule.TYPE)
      };
    }

  }

  class Learn
    extends MgrLearn
  {
    public Learn(final BIqScheduleImportManager mgr) {
      super(mgr);
    }

    protected MgrColumn[] makeColumns() {
      return new MgrColumn[] {
        new MgrColumn.Prop(BIqLearnScheduleEntry.pointName),
        new MgrColumn.Prop(BIqLearnScheduleEntry.id)
      };
    }

    public MgrTypeInfo[] toTypes(final Object discovery)
      throws Exception {
      // Delegates to the model, so discovered entries and manually added rows share the boolean
      // schedule type.
      return BIqScheduleImportManager.this.getModel().getNewTypes();
    }

    public void toRow(final Object discovery, final MgrEditRow row)
      throws Exception {
      final BIqLearnScheduleEntry entry = (BIqLearnScheduleEntry) discovery;
      Model model = (Model) getManager().getModel();
  
      // Escapes the point name plus " Import" into a legal slot name and writes the discovered id
      // into the id extension column.
      row.setDefaultName(SlotPath.escape(entry.getPointName() + " Import"));
      row.setCell(model.colId, BString.make(entry.getId()));
     
    }

    @Override
    public void jobComplete(final BJob job) {
      // After base handling, this stores the finished job for State and refreshes the table one
      // last time, independent of the kids counter.
      super.jobComplete(job);
      if (job instanceof BIqLearnSchedulesJob) {
        this.lastJob = (BIqLearnSchedulesJob) job;
        BIqScheduleImportManager.this.updateLearnData();
      }

    }

    @Override
    public javax.baja.gx.BImage getIcon(final Object discovery) {
      return scheduleImg;
    }

    public BIqLearnSchedulesJob lastJob;
  }

  class Controller
    extends ScheduleImportController
  {
    public Controller(final BIqScheduleImportManager mgr) {
      super(mgr);
    }

    public CommandArtifact doDiscover(Context cx)
      throws Exception {
      // Zeroing kids before the new job starts means its first learned entries register as growth.
      // The job returned by the device is then bound to the learn pane, any submission error is
      // printed, and the null result produces no command artifact.
      BIqScheduleImportManager.this.kids = 0;
      super.doDiscover(cx);
      try {
        BIqScheduleImportManager.this.getLearn().setJob(BIqScheduleImportManager.this.getDevice().submitScheduleDiscoveryJob());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

  }

  class State
    extends MgrState
  {
    /**
     * Saves the current learned roots and last job alongside the base state.
     */
    protected void saveForType(final BAbstractManager mgr) {
      super.saveForType(mgr);
      Learn learn = (Learn) mgr.getLearn();
      this.roots = learn.getRoots();
      this.lastJob = learn.lastJob;
    }

    protected void restoreForType(final BAbstractManager mgr) {
      super.restoreForType(mgr);
      Learn learn = (Learn) mgr.getLearn();
      // Reattaches the saved job and reloads the saved roots, so the previous discovery results
      // show again.
      learn.lastJob = this.lastJob;
      learn.updateRoots(this.roots);
    }

    Object[] roots;
    BIqLearnSchedulesJob lastJob;
  }

  // Learned-slot count at the last refresh, reset by doDiscover and raised only in
  // handleComponentEvent.
  protected int kids = 0;
  // Standard schedule icon used for every discovered row.
  private static BImage scheduleImg = BImage.make(BIcon.std("schedule.png"));
}
