/*
 * Provides the Workbench view for managing schedule exports under an IQ schedule device extension,
 * wiring a model, a learn pane, a controller and a state object onto the base schedule export
 * manager. Discover resets the slot counter, submits a schedule discovery job on the owning device
 * and hands it to the learn pane. Component events from that job, and its completion, push the
 * job's learned schedule entries into the learn table. The column set and the type offered for new
 * exports depend on whether the device is an IQ3 controller. Learned rows are named from the point
 * name with an Export suffix.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.job.BIqLearnScheduleEntry;
import com.welnodor.iqtcp.job.BIqLearnSchedulesJob;
import com.welnodor.iqtcp.schedule.BIq2ScheduleExport;
import com.welnodor.iqtcp.schedule.BIq3ScheduleExport;
import com.welnodor.iqtcp.schedule.BIqScheduleDeviceExt;
import com.welnodor.iqtcp.schedule.BIqScheduleExport;

import javax.baja.driver.ui.schedule.BScheduleExportManager;
import javax.baja.driver.ui.schedule.ScheduleExportController;
import javax.baja.driver.ui.schedule.ScheduleExportModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BIqScheduleExportManager is used by to discover Schedule Points on Iq Controllers.
 */

@NiagaraType
(
	    agent = @AgentOn(types = { "isoftIqTcp:IqScheduleDeviceExt" })
)
public class BIqScheduleExportManager
  extends BScheduleExportManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqScheduleExportManager.class);

  // Runs the base handling first, then refreshes the discovery table only for events whose source
  // is the current learn job. It refreshes only when that job's learned-schedules container holds
  // more slots than the count in kids; for example, counts of 0, 2, 2, 5 across events cause
  // refreshes at 2 and 5 only.
  @Override
  public void handleComponentEvent(final BComponentEvent event) {
    super.handleComponentEvent(event);
    
    final BJob job = this.getLearn().getJob();
    final boolean fromLearnJob = job != null & event.getSourceComponent() == job;
    
    if (fromLearnJob) {
      if (((BIqLearnSchedulesJob) job).getLearnedSchedules().getSlotCount() > this.kids) { //update if the number of slots have increased
        this.kids = ((BIqLearnSchedulesJob) job).getLearnedSchedules().getSlotCount();
        updateLearnData();

      }
    }
  }

  /**
   * Updates learn data.
   */
  void updateLearnData() {
    // Replaces the learn pane's roots with every BIqLearnScheduleEntry child of the current job's
    // learned schedules. A null job leaves the table untouched, and any exception is printed
    // instead of propagated, so a failed refresh keeps the previous rows.
    final BIqLearnSchedulesJob job = (BIqLearnSchedulesJob) this.getLearn().getJob();
    if (job != null) {
      try {
        final BIqLearnScheduleEntry[] entries =
          job.getLearnedSchedules().getChildren(BIqLearnScheduleEntry.class);
        this.getLearn().updateRoots(entries);
      }
      catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  // Resolves the IQ device through the schedule device extension this manager is viewing; the cast
  // requires the current value to be a BIqScheduleDeviceExt, the type the agent is registered on.
  public BIqDevice getDevice() {
    return ((BIqScheduleDeviceExt) this.getCurrentValue()).getIqDevice();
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

  // Supplies the State below, so discovered rows and the last job survive the manager's state save
  // and restore for this type.
  @Override
  protected MgrState makeState() {
    return new State();
  }

  class Model
    extends ScheduleExportModel
  {
    public Model(final BIqScheduleExportManager mgr) {
      super(mgr);
    }

    /**
     * Column handles kept so Learn.toRow can write cells into the matching edit columns;
     * colEventType is assigned only when the IQ2 column set is built.
     */
    MgrColumn colId;
    MgrColumn colEventType;
    MgrColumn colStartDayOfTheWeek;

    /**
     * Chooses the column layout from the device: IQ3 controllers get the shared export columns,
     * while other devices get the same list with the IQ2 eventType column inserted after id.
     */
    protected MgrColumn[] makeColumns() {
      return getDevice().isIq3Controller() ? new MgrColumn[] {
        new MgrColumn.Name(),
        colId = new MgrColumn.Prop(BIqScheduleExport.id, 1),
        colStartDayOfTheWeek = new MgrColumn.Prop(BIqScheduleExport.startDayOfTheWeek, 1),
        new MgrColumn.Prop(BIqScheduleExport.supervisorOrd, 1),
        new MgrColumn.Prop(BIqScheduleExport.enabled, 1),
        new MgrColumn.Prop(BIqScheduleExport.status, 4),
        new MgrColumn.Prop(BIqScheduleExport.executionTime, 1),
        new MgrColumn.Prop(BIqScheduleExport.faultCause, 4),
        new MgrColumn.Prop(BIqScheduleExport.state, 4),
        new MgrColumn.Prop(BIqScheduleExport.lastAttempt, 2),
        new MgrColumn.Prop(BIqScheduleExport.lastSuccess, 4),
        new MgrColumn.Prop(BIqScheduleExport.lastFailure, 2)
      } : new MgrColumn[] {
        new MgrColumn.Name(),
        colId = new MgrColumn.Prop(BIqScheduleExport.id, 1),
        colEventType = new MgrColumn.Prop(BIq2ScheduleExport.eventType, 1),
        colStartDayOfTheWeek = new MgrColumn.Prop(BIqScheduleExport.startDayOfTheWeek, 1),
        new MgrColumn.Prop(BIqScheduleExport.supervisorOrd, 1),
        new MgrColumn.Prop(BIqScheduleExport.enabled, 1),
        new MgrColumn.Prop(BIqScheduleExport.status, 4),
        new MgrColumn.Prop(BIqScheduleExport.executionTime, 1),
        new MgrColumn.Prop(BIqScheduleExport.faultCause, 4),
        new MgrColumn.Prop(BIqScheduleExport.state, 4),
        new MgrColumn.Prop(BIqScheduleExport.lastAttempt, 2),
        new MgrColumn.Prop(BIqScheduleExport.lastSuccess, 4),
        new MgrColumn.Prop(BIqScheduleExport.lastFailure, 2)
      };
    }

    @Override
    public MgrTypeInfo[] getNewTypes() {
      // New exports created from the toolbar are IQ3 schedule exports for IQ3 controllers and IQ2
      // schedule exports otherwise, using the shared type infos declared at the bottom of the
      // class.
      return getDevice().isIq3Controller() ? new MgrTypeInfo[] { IQ3_SCHEDULE } : new MgrTypeInfo[] { IQ2_SCHEDULE };
    }

  }

  class Learn extends MgrLearn {
    public Learn(final BIqScheduleExportManager mgr) {
      super(mgr);
    }

    protected MgrColumn[] makeColumns() {
      return new MgrColumn[] {
        new MgrColumn.Prop(BIqLearnScheduleEntry.pointName),
        new MgrColumn.Prop(BIqLearnScheduleEntry.id)
      };
    }

    @Override
    public MgrTypeInfo[] toTypes(final Object discovery)
      throws Exception {
      // Picks the export type for a discovered entry from the raw device code: 0x74 yields
      // BIq3ScheduleExport, and any other code yields BIq2ScheduleExport.
      return getDevice().getDeviceCode() == 0x74 ? new MgrTypeInfo[] {
        MgrTypeInfo.make(BIq3ScheduleExport.TYPE) } : new MgrTypeInfo[] { MgrTypeInfo.make(BIq2ScheduleExport.TYPE) };
    }

    @Override
    public void toRow(final Object discovery, final MgrEditRow row)
      throws Exception {
      final BIqLearnScheduleEntry entry = (BIqLearnScheduleEntry) discovery;
      Model model = (Model) this.getManager().getModel();
      // The default name is the point name plus " Export", passed through SlotPath.escape so a
      // point name with spaces or punctuation still yields a legal slot name. The entry id is then
      // copied into the id column as a string.
      row.setDefaultName(SlotPath.escape(entry.getPointName() + " Export"));
      row.setCell(model.colId, BString.make(entry.getId()));
    }

    @Override
    public void jobComplete(final BJob job) {
      // After the base completion handling, this remembers the finished discovery job for State
      // and does a final unconditional refresh, so the table matches the finished job regardless
      // of the kids counter.
      super.jobComplete(job);
      if (job instanceof BIqLearnSchedulesJob) {
        this.lastJob = (BIqLearnSchedulesJob) job;
        BIqScheduleExportManager.this.updateLearnData();
      }

    }

    public BImage getIcon(final Object discovery) {
      return scheduleImg;
    }

    /**
     * Last completed discovery job, read and written by State so it can be carried across a state
     * save and restore.
     */
    public BIqLearnSchedulesJob lastJob;
  }

  class Controller
    extends ScheduleExportController {
    public Controller(final BIqScheduleExportManager mgr) {
      super(mgr);
    }

    public CommandArtifact doDiscover(Context cx)
      throws Exception {
      // Resets the slot counter before the new job starts, so the first learned entries count as
      // an increase and trigger a refresh.
      BIqScheduleExportManager.this.kids = 0;
      super.doDiscover(cx);
      BObject owner = BIqScheduleExportManager.this.getCurrentValue();
      BIqDevice device = ((BIqScheduleDeviceExt) owner).getIqDevice();
      try {
        // Submits the discovery job on the device and binds it to the learn pane, which is what
        // lets handleComponentEvent see its events; a submission failure is printed and discovery
        // then has no job.
        BIqScheduleExportManager.this.getLearn().setJob(device.submitScheduleDiscoveryJob());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Returning null means no command artifact is produced for this command.
      return null;
    }

  }

  class State
    extends MgrState
  {
    /**
     * Captures the learn pane's current roots and last job after the base state is saved; the cast
     * relies on the learn pane being this class's Learn, as makeLearn supplies.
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
      learn.lastJob = this.lastJob;
      // Restores the last job first, then puts the saved roots back into the learn table, so
      // earlier discovery results reappear without running a new job.
      learn.updateRoots(this.roots);
    }

    Object[] roots;
    BIqLearnSchedulesJob lastJob;
  }

  // Number of slots seen in the current job's learned schedules at the last refresh; doDiscover
  // resets it to zero and only handleComponentEvent raises it.
  protected int kids = 0;
  // Shared type infos built from prototype instances, returned by Model.getNewTypes depending on
  // the controller generation.
  public static final MgrTypeInfo IQ2_SCHEDULE = MgrTypeInfo.make(new BIq2ScheduleExport());
  public static final MgrTypeInfo IQ3_SCHEDULE = MgrTypeInfo.make(new BIq3ScheduleExport());
  final Lexicon lex = Lexicon.make(BIqScheduleExportManager.class);  
  // Learn-table icon for every discovered entry: the standard cloud icon overlaid with the export
  // badge.
  private static BImage scheduleImg = BImage.make(BIcon.make(BIcon.std("cloud.png"), BIcon.std("badges/export.png")));
  
}
