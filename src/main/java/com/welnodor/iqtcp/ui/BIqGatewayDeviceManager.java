/*
 * Manages iQ devices under a TCP gateway network or one of its device folders, adding discovery
 * through a learn job. The controller's discover command asks for a scope (local, single LAN or
 * all), stores the chosen options on the network and submits a discovery job. As that job adds
 * learned entries, component events and job completion refresh the learn table from the job's
 * learned-devices children. The kids counter, shared by the controller and the event handler,
 * limits refreshes to moments when the entry count grows. The state object carries learn roots and
 * the last job across manager reloads.
 */
package com.welnodor.iqtcp.ui;

import com.welnodor.iqtcp.BIq3Device;
import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqDeviceFolder;
import com.welnodor.iqtcp.BIqGatewayDevice;
import com.welnodor.iqtcp.BIqGenericDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.enums.BIqModel;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverConfig;
import com.welnodor.iqtcp.job.BIqDeviceDiscoverOption;
import com.welnodor.iqtcp.job.BIqLearnDeviceEntry;
import com.welnodor.iqtcp.job.BIqLearnDevicesJob;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Manager for devices under a IqTcpGateway network and IqGatewayDeviceFolder.
 */
@NiagaraType(agent=@AgentOn(
  types={"isoftIqTcp:IqTcpGateway", "isoftIqTcp:IqGatewayDeviceFolder"}
))
public class BIqGatewayDeviceManager extends BIqDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqGatewayDeviceManager.class);


  // Resolves the gateway from either the folder's network or the network itself; returns null for
  // any other current value, and the controller dereferences the result without checking.
  public BIqTcpGateway getNetwork()
  {
    BObject owner = getCurrentValue();
    if (owner instanceof BIqDeviceFolder) return (BIqTcpGateway)((BIqDeviceFolder)owner).getNetwork();
    else if (owner instanceof BIqNetwork) return (BIqTcpGateway)owner;
    return null;
  }

  // After the base load, re-shows entries of a job already set on the learn pane.
  public void doLoadValue(BObject obj, Context cx) {
    super.doLoadValue(obj, cx);
    updateLearnData();
  }

  void updateLearnData()
  {
    // The learn pane's job is cast to the iQ learn job type; with no job nothing is updated.
    BIqLearnDevicesJob learnJob = (BIqLearnDevicesJob) getLearn().getJob();
    if(learnJob != null)
    {
      getLearn().updateRoots(learnJob.getLearnedDevices().getChildren(BIqLearnDeviceEntry.class));
    }
  }

  public void handleComponentEvent(BComponentEvent event){
    super.handleComponentEvent(event);
    BJob job = getLearn().getJob();
    // Reacts only to events raised by the current learn job itself.
    if(job != null & event.getSourceComponent() == job)
    {
      // Refreshes only when the learned-devices slot count rises above the last seen count, e.g.
      // from 3 to 4 entries; kids is reset to 0 at each discovery so the new job's first entry
      // triggers a refresh.
      if( ((BIqLearnDevicesJob)job).getLearnedDevices().getSlotCount() > kids )
      {
        kids = ((BIqLearnDevicesJob)job).getLearnedDevices().getSlotCount();
        updateLearnData();
      }
    }
  }

  class Model extends DeviceModel
  {
    Model(BIqGatewayDeviceManager manager) { super(manager); }
    protected MgrColumn[] makeColumns() { return cols; }
    /**
     * Devices added manually can be created as either generic or iQ3 devices.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] { MgrTypeInfo.make(BIqGenericDevice.TYPE), MgrTypeInfo.make(BIq3Device.TYPE) };
    }
  }

  protected MgrModel makeModel() { return new Model(this); }
  class Learn extends MgrLearn
  {
    public Learn(BIqGatewayDeviceManager manager) { super(manager); }
    
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[] {
        new MgrColumn.Prop(BIqLearnDeviceEntry.identifier),
        new MgrColumn.Prop(BIqLearnDeviceEntry.lan),
        new MgrColumn.Prop(BIqLearnDeviceEntry.os),
        new MgrColumn.Prop(BIqLearnDeviceEntry.model),
        new MgrColumn.Prop(BIqLearnDeviceEntry.version) };
    }

    /**
     * Chooses the proposed type from the model ordinal: the IQ_3 model gives an iQ3 device, every
     * other model a generic device.
     */
    public MgrTypeInfo[] toTypes(Object discovery) throws Exception
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      switch(learnEntry.getModel().getOrdinal())
      {
        // model ordinal of an IQ3 device
        case BIqModel.IQ_3:
          return MgrTypeInfo.makeArray(BIq3Device.TYPE);

        default: return MgrTypeInfo.makeArray(BIqGenericDevice.TYPE);
      }
    }

    public void toRow(Object discovery, MgrEditRow row) throws Exception
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery; 
      // The identifier is escaped so it forms a valid slot name for the new device.
      row.setDefaultName(SlotPath.escape(learnEntry.getIdentifier()));
      row.setCell(colLan, BInteger.make(learnEntry.getLan()));
      row.setCell(colOs, BInteger.make(learnEntry.getOs()));
      row.setCell(colModel, learnEntry.getModel());
      row.setCell(colVersion, BString.make(learnEntry.getVersion()));
    }

    /**
     * A learned entry counts as existing when both LAN and outstation numbers match, e.g. entry
     * lan 2 os 11 matches a device with lan 2 and os 11 whatever its name or model.
     */
    public boolean isExisting(Object discovery, BComponent comp)
    {
      BIqLearnDeviceEntry learnEntry = (BIqLearnDeviceEntry)discovery;
      BIqDevice d = (BIqDevice)comp;
      return d.getLan() == learnEntry.getLan() && d.getOs() == learnEntry.getOs();
    }

    public BImage getIcon(Object discovery){ return BIqDeviceManager.stationIcon; }

    /**
     * Last finished learn job, kept so State can save and restore it.
     */
    public BIqLearnDevicesJob lastJob;
    public void jobComplete(BJob job)
    {
      super.jobComplete(job);
      if (job instanceof BIqLearnDevicesJob){
        lastJob = (BIqLearnDevicesJob)job;
        // Completion gives a final refresh even if no slot-count increase was seen.
        updateLearnData();
      }
    }
  }
  protected MgrLearn makeLearn() {  return new Learn(this); }

  class State extends MgrState
  {
    Object[] roots;
    BIqLearnDevicesJob lastJob;
    /**
     * Captures the learn roots and last job when the manager is saved, so the same discovered
     * entries can be shown again.
     */
    protected void saveForType(BAbstractManager manager)
    {
      super.saveForType(manager);
      Learn learn = (Learn)manager.getLearn();
      roots     = learn.getRoots();
      lastJob   = learn.lastJob;
    }

    protected void restoreForType(BAbstractManager manager)
    {
      super.restoreForType(manager);
      Learn learn      = (Learn)manager.getLearn();
      learn.lastJob    = lastJob;
      // The job reference is restored before the roots are pushed back to the learn table.
      learn.updateRoots(roots);
    } 
  }

  class Controller extends DeviceController
  {
    Controller(BIqGatewayDeviceManager mgr)
    {
      super(mgr);
    }

    public CommandArtifact doDiscover(Context cx) throws Exception
    {
      // Clears the seen-count before starting so entries from the new job refresh the table.
      kids = 0;
      super.doDiscover(cx);

      // A copy is edited so the network's stored option changes only once the dialog is confirmed.
      BIqDeviceDiscoverOption options = (BIqDeviceDiscoverOption)getNetwork().getDiscoverDeviceOption().newCopy();
      BEdgePane edgePane = new BEdgePane();
      BGridPane gridPane = new BGridPane(1);
      gridPane.add(null, new BLabel(lex.get("deviceManager.discover.select")));
      ToggleCommandGroup commandGroup = new ToggleCommandGroup();
      BRadioButton localRadio = new BRadioButton(commandGroup, lex.get("deviceManager.discover.local"));
      BRadioButton singleRadio = new BRadioButton(commandGroup, lex.get("deviceManager.discover.single"));
      BRadioButton allRadio = new BRadioButton(commandGroup, lex.get("deviceManager.discover.all"));
      // Preselects from the saved option with priority local, then single, then all.
      if(options.getLocal()) localRadio.setSelected(options.getLocal());
      else if(options.getSingle()) singleRadio.setSelected(options.getSingle());
      else allRadio.setSelected(options.getAll());
      gridPane.add(null, localRadio);
      gridPane.add(null, singleRadio);
      gridPane.add(null, allRadio);
      edgePane.setCenter(new BBorderPane(gridPane));
      // Proceeds only when the dialog returns 1; any other result submits nothing and returns
      // null.
      if (BDialog.open(getManager(), lex.get("deviceManager.discover.title"), new BBorderPane(edgePane), BDialog.OK_CANCEL) == 1)
      {
        if(singleRadio.getSelected()){
          // The saved discover config supplies the LAN number shown as the default in the second
          // dialog.
          BIqDeviceDiscoverConfig config = (BIqDeviceDiscoverConfig)getNetwork().getDiscoverDeviceConfig().newCopy();
          BTextField lanAddress = new BTextField(Integer.toString(config.getLan()), 15);
          BEdgePane edgePaneSingle = new BEdgePane();
          BGridPane gridPaneSingle = new BGridPane(1);
          gridPaneSingle.add(null, new BLabel(lex.get("deviceManager.discover.lanAddress")));
          gridPaneSingle.add(null, lanAddress);
          edgePaneSingle.setCenter(new BBorderPane(gridPaneSingle));
          if (BDialog.open(getManager(), lex.get("deviceManager.discover.title"), new BBorderPane(edgePaneSingle), BDialog.OK_CANCEL) == 1){

            // Non-numeric text is caught and reported with the same range message, leaving config
            // and options unchanged.
            int lanNo = 0;
            try
            {
              lanNo = Integer.parseInt(lanAddress.getText());
            } 
            catch(NumberFormatException e){
              BDialog.error(getManager(), lex.get("deviceManager.discover.title"), lex.get("deviceManager.discover.invalidRange"));
              return null;
            }
            // Accepted LAN numbers are 0 to 126 inclusive; for example 127 or -1 shows the error
            // and aborts.
            if(lanNo < 0 || lanNo > 126){
              BDialog.error(getManager(), lex.get("deviceManager.discover.title"), lex.get("deviceManager.discover.invalidRange"));
              return null;
            }
            config.setLan(lanNo);

            // The LAN number is stored in both the config (next dialog default) and the options
            // passed to the job.
            getNetwork().setDiscoverDeviceConfig(config);
            options.setLocal(localRadio.getSelected());
            options.setSingle(singleRadio.getSelected());
            options.setAll(allRadio.getSelected());
            options.setLan(lanNo);
            getNetwork().setDiscoverDeviceOption(options);
            // The submitted job becomes the learn job, whose events then drive
            // handleComponentEvent and jobComplete.
            getManager().getLearn().setJob(getNetwork().submitDeviceDiscoveryJob(options));
          }

        } else {
          // Local and all scopes skip the LAN prompt; the copied option keeps its previous LAN
          // value.
          options.setLocal(localRadio.getSelected());
          options.setSingle(singleRadio.getSelected());
          options.setAll(allRadio.getSelected());
          getNetwork().setDiscoverDeviceOption(options);
          getManager().getLearn().setJob(getNetwork().submitDeviceDiscoveryJob(options));
        }
      }
      // Returns null in every path, so the command has nothing to undo.
      return null;
    } 
  }

  protected MgrController makeController() { return new Controller(this); }

  protected MgrState makeState() { return new State(); }

  // A new gateway device serves as the template for the device-extensions column.
  MgrColumn colDeviceExts = new DeviceExtsColumn(new BIqGatewayDevice());
  protected int kids = 0;
  // Order of the database table columns returned by Model.makeColumns; the type column is not
  // included.
  MgrColumn[] cols =
  {
    colName, colModel, colDeviceExts, colLan, colOs, colPin, colVersion,
    colStatus, colEnabled, colHealth
  };



}
