/*
 * Provides the Workbench point manager for PLC point device extensions and PLC point folders. It
 * adds a data type column and a new-point dialog that asks for a point type, a count and a data
 * type. Controller.promptForNew reads those choices, then calls Model.newInstance once per
 * requested point, passing the data type and the row index, and gives each row a default name.
 * newInstance pairs each control point class with the matching PLC proxy extension. MgrDataType
 * reads and writes the dataType property, but only on numeric and enum PLC extensions. The column
 * list cols declared here is what Model.makeColumns returns.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.point.BAbBitPoint;
import com.welnodor.ab.point.BAbBitWritable;
import com.welnodor.ab.point.BAbPlcBitProxyExt;
import com.welnodor.ab.point.BAbPlcBooleanProxyExt;
import com.welnodor.ab.point.BAbPlcEnumProxyExt;
import com.welnodor.ab.point.BAbPlcNumericProxyExt;
import com.welnodor.ab.point.BAbPlcProxyExt;
import com.welnodor.ab.point.BAbPlcStringProxyExt;
import com.welnodor.ab.point.BIAbBitProxyExt;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType(
   agent = @AgentOn(
      types = {"isoftAb:AbPlcPointDeviceExt", "isoftAb:AbPlcPointFolder"}
   )
)
public class BAbPlcPointManager extends BAbPointManager {
   @Override
   public javax.baja.sys.Type getType() {
      return TYPE;
   }

   public static final javax.baja.sys.Type TYPE = Sys.loadType(BAbPlcPointManager.class);

   // The model and controller are inner classes bound to this manager instance, so Model reads
   // this instance's cols rather than the base class's list.
   protected MgrModel makeModel() {
      return new BAbPlcPointManager.Model(this);
   }

   protected MgrController makeController() {
      return new BAbPlcPointManager.Controller(this);
   }

   // These factories are the only place the PLC extension classes are created in this file; both
   // newInstance overloads call them, so changing an extension kind here changes every new point
   // of that kind.
   protected static BAbstractProxyExt makeAbBitExt() {
      return new BAbPlcBitProxyExt();
   }

   protected static BAbstractProxyExt makeAbBooleanExt() {
      return new BAbPlcBooleanProxyExt();
   }

   protected static BAbstractProxyExt makeAbNumericExt() {
      return new BAbPlcNumericProxyExt();
   }

   protected static BAbstractProxyExt makeAbEnumExt() {
      return new BAbPlcEnumProxyExt();
   }

   protected static BAbstractProxyExt makeAbStringExt() {
      return new BAbPlcStringProxyExt();
   }

   // Table column for the dataType property of PLC numeric and enum extensions; every other row
   // yields "", which the shared isDefault check turns into a blank cell.
   public static class MgrDataType extends MgrColumn {
      public MgrDataType() {
         super(BAbPointManager.lex.getText("pointManager.col.dataType"), 3);
      }

      public MgrDataType(String displayName, int flags) {
         super(displayName, flags);
      }

      /**
       * Returns the live data type enum for numeric or enum PLC points and "" otherwise;
       * toDisplayString relies on that "" through isDefault.
       */
      public Object get(Object row) {
         if (row instanceof BControlPoint) {
            BAbstractProxyExt ext = ((BControlPoint)row).getProxyExt();
            if (ext instanceof BAbPlcNumericProxyExt) {
               return ((BAbPlcNumericProxyExt)ext).getDataType();
            }

            if (ext instanceof BAbPlcEnumProxyExt) {
               return ((BAbPlcEnumProxyExt)ext).getDataType();
            }
         }

         return "";
      }

      /**
       * Rows with no dataType slot load the placeholder integerType, which toDisplayString blanks
       * through isDefault.
       */
      public BValue load(MgrEditRow row) throws Exception {
         // Returns a copy so that edits in the dialog leave the live extension unchanged until
         // save runs.
         BComponent comp = row.getTarget();
         if (comp instanceof BControlPoint) {
            BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
            if (ext instanceof BAbPlcNumericProxyExt) {
               return ((BAbPlcNumericProxyExt)ext).getDataType().newCopy();
            }

            if (ext instanceof BAbPlcEnumProxyExt) {
               return ((BAbPlcEnumProxyExt)ext).getDataType().newCopy();
            }
         }

         return BAbDataTypeEnum.integerType;
      }

      /**
       * Only numeric and enum PLC extensions take the value; other rows are left unchanged.
       * newValue must be a BAbDataTypeEnum or the cast throws.
       */
      public void save(MgrEditRow row, BValue newValue, Context cx) {
         BComponent comp = row.getTarget();
         if (comp instanceof BControlPoint) {
            BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
            if (ext instanceof BAbPlcNumericProxyExt) {
               ((BAbPlcNumericProxyExt)ext).setDataType((BAbDataTypeEnum)newValue.newCopy());
            }

            if (ext instanceof BAbPlcEnumProxyExt) {
               ((BAbPlcEnumProxyExt)ext).setDataType((BAbDataTypeEnum)newValue.newCopy());
            }
         }

      }

      @Override
      public String toDisplayString(Object row, Object cell, Context cx) {
         // The cell shows blank for rows without a PLC numeric or enum extension.
         return BAbPointManager.isDefault(this, row) ? "" : super.toDisplayString(row, cell, cx);
      }

      /**
       * Offers an editor only when every selected row is a control point with a numeric or enum
       * PLC extension; a single other row, or no rows, gives null.
       */
      public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor editor) {
         if (rows != null && rows.length > 0) {
            for(int i = 0; i < rows.length; ++i) {
               BComponent comp = rows[i].getTarget();
               if (!(comp instanceof BControlPoint)) {
                  return null;
               }

               BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
               if (!(ext instanceof BAbPlcNumericProxyExt) && !(ext instanceof BAbPlcEnumProxyExt)) {
                  return null;
               }
            }

            // The two-step slot path (proxyExt, then dataType) is taken from the first row's
            // extension and used for the whole selection.
            BAbstractProxyExt ext = ((BControlPoint)rows[0].getTarget()).getProxyExt();
            Property[] slots = new Property[]{BControlPoint.proxyExt, ext.loadSlots().getProperty("dataType")};
            return this.toFieldEditor(rows, col, editor, slots);
         } else {
            return null;
         }
      }

      /**
       * Writes back through the same proxyExt/dataType path resolved from the first row, matching
       * the path toEditor used.
       */
      public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor) throws Exception {
         if (rows != null && rows.length > 0) {
            BAbstractProxyExt ext = ((BControlPoint)rows[0].getTarget()).getProxyExt();
            Property[] slots = new Property[]{BControlPoint.proxyExt, ext.loadSlots().getProperty("dataType")};
            this.fromFieldEditor(rows, col, editor, slots);
         }

      }
   }

   // Replaces the standard add dialog so that new points can be created with a count and a data
   // type in one step.
   class Controller extends PointController {
      Controller(BPointManager mgr) {
         super(mgr);
      }

      /**
       * Builds a dialog with three inputs: point type, count and data type. On OK it returns one
       * MgrEdit holding count rows; on cancel it returns null.
       */
      public MgrEdit promptForNew(Context cx) throws Exception {
         MgrTypeInfo[] types = this.getManager().getModel().getNewTypes();
         // If the model supplies no new types, an error dialog is shown and nothing is added.
         if (types == null) {
            BDialog.error(this.getManager(), "Must override BAbstractManager.getNewTypes()");
            return null;
         } else {
            BListDropDown typeCb = new BListDropDown();

            for(int i = 0; i < types.length; ++i) {
               typeCb.getList().addItem(types[i]);
            }

            typeCb.setSelectedIndex(0);
            BTextField countText = new BTextField("1", 6);
            BListDropDown dataTypeCb = new BListDropDown();
            // The data type list shows the display tags of the enum range in ordinal order,
            // starting with the first entry selected.
            int[] ordinals = BAbDataTypeEnum.integerType.getRange().getOrdinals();
            String[] sRange = new String[ordinals.length];

            for(int i = 0; i < sRange.length; ++i) {
               sRange[i] = BAbDataTypeEnum.integerType.getRange().get(ordinals[i]).getDisplayTag(cx);
            }

            for(int i = 0; i < sRange.length; ++i) {
               dataTypeCb.getList().addItem(sRange[i]);
            }

            dataTypeCb.setSelectedIndex(0);
            // Two columns, so each label sits beside its input.
            BGridPane grid = new BGridPane(2);
            grid.add(null, new BLabel(BAbPointManager.superLexicon.getText("add.type")));
            grid.add(null, typeCb);
            grid.add(null, new BLabel(BAbPointManager.superLexicon.getText("add.count")));
            grid.add(null, countText);
            grid.add(null, new BLabel(BAbPointManager.lex.getText("pointManager.add.dataType")));
            grid.add(null, dataTypeCb);
            // The add command's label serves as both the dialog title and the edit's title.
            String title = newCommand.getLabel();
            MgrTypeInfo selectedType = null;
            int count = 0;
            BAbDataTypeEnum dataType = null;

            // The loop leaves by returning on button 2 (cancel) or by breaking after reading the
            // choices; a count that is not a number reopens the dialog.
            while(true) {
               int button = BDialog.open(this.getManager(), title, grid, BDialog.OK_CANCEL);
               if (button == BDialog.CANCEL) {
                  return null;
               }

               selectedType = (MgrTypeInfo)typeCb.getSelectedItem();
               // Empty or non-numeric count text reopens the dialog. A count of zero or less adds
               // no rows.
               try {
                  count = Integer.parseInt(countText.getText());
               } catch (NumberFormatException e) {
                  continue;
               }
               // The drop-down's selected position is passed to the range lookup to get the enum
               // value applied to every new point.
               dataType = (BAbDataTypeEnum)BAbDataTypeEnum.integerType.getRange().get(dataTypeCb.getSelectedIndex());
               break;
            }

            MgrEdit edit = this.makeEdit(title);

            // Each index i is also passed to newInstance, which uses it to spread bit points over
            // the bits of a word; for example, a count of 20 gives bits 0 to 15, then 0 to 3.
            for(int i = 0; i < count; ++i) {
               BComponent target = ((BAbPlcPointManager.Model)this.getManager().getModel()).newInstance(selectedType, dataType, i);
               MgrEditRow row = new MgrEditRow(target, null, types);
               edit.addRow(row);
               // Bit points are named with the bit text and i % 16, so the names repeat after
               // every 16 rows. Other PLC points get only the type's display name. Non-PLC points
               // get the type name followed by i.
               if (target instanceof BControlPoint) {
                  BAbstractProxyExt ext = ((BControlPoint)target).getProxyExt();
                  if (ext instanceof BAbPlcProxyExt) {
                     if (ext instanceof BAbPlcBitProxyExt) {
                        row.setDefaultName(SlotPath.escape(selectedType.getDisplayName() + BAbPointManager.lex.getText("pointManager.bit") + i % 16));
                     } else {
                        row.setDefaultName(SlotPath.escape(selectedType.getDisplayName()));
                     }
                  } else {
                     row.setDefaultName(SlotPath.escape(selectedType.getDisplayName() + i));
                  }
               } else {
                  row.setDefaultName(SlotPath.escape(selectedType.getDisplayName() + i));
               }
            }

            return edit;
         }
      }
   }

   // Supplies the columns and the new-point types, and creates points with their PLC extension
   // already attached.
   class Model extends PointModel {
      Model(BPointManager manager) {
         super(manager);
      }

      protected MgrColumn[] makeColumns() {
         return BAbPlcPointManager.this.cols;
      }

      /**
       * The add list holds boolean, bit, numeric and enum types with the flag true, followed by
       * string types with the flag false; bit types are added by this class.
       */
      @Override
      public MgrTypeInfo[] getNewTypes() {
         ArrayList<MgrTypeInfo> newList = new ArrayList<>();
         this.addBooleanPointTypes(newList, true);
         this.addAbBitPointTypes(newList, true);
         this.addNumericPointTypes(newList, true);
         this.addEnumPointTypes(newList, true);
         this.addStringPointTypes(newList, false);
         return newList.toArray(new MgrTypeInfo[newList.size()]);
      }

      /**
       * When writable is true, the writable bit type is listed before the read-only one.
       */
      public void addAbBitPointTypes(List<MgrTypeInfo> list, boolean writable) {
         if (writable) {
            list.add(MgrTypeInfo.make(BAbBitWritable.TYPE.getTypeInfo()));
         }

         list.add(MgrTypeInfo.make(BAbBitPoint.TYPE.getTypeInfo()));
      }

      /**
       * The bit types are not instantiated themselves: they become a plain BBooleanPoint or
       * BBooleanWritable carrying a bit extension. Any other type is instantiated and paired with
       * the PLC extension for its point class.
       */
      public BComponent newInstance(MgrTypeInfo selected) throws Exception {
         BControlPoint target = null;
         BAbstractProxyExt proxyExt = new BNullProxyExt();
         if (selected.equals(MgrTypeInfo.make(BAbBitPoint.TYPE.getTypeInfo()))) {
            target = new BBooleanPoint();
            proxyExt = BAbPlcPointManager.makeAbBitExt();
         } else if (selected.equals(MgrTypeInfo.make(BAbBitWritable.TYPE.getTypeInfo()))) {
            target = new BBooleanWritable();
            proxyExt = BAbPlcPointManager.makeAbBitExt();
         } else {
            // A selected type that is not a BControlPoint makes this cast throw.
            target = (BControlPoint)selected.newInstance();
            if (target instanceof BBooleanPoint) {
               proxyExt = BAbPlcPointManager.makeAbBooleanExt();
            } else if (target instanceof BNumericPoint) {
               proxyExt = BAbPlcPointManager.makeAbNumericExt();
            } else if (target instanceof BEnumPoint) {
               proxyExt = BAbPlcPointManager.makeAbEnumExt();
            } else if (target instanceof BStringPoint) {
               proxyExt = BAbPlcPointManager.makeAbStringExt();
            }
         }

         // A point class that matches none of the branches keeps the BNullProxyExt set above.
         target.setProxyExt(proxyExt);
         return target;
      }

      /**
       * Same pairing as the one-argument overload, but bit extensions get bit count % 16, and
       * numeric and enum extensions get the chosen dataType. Boolean and string extensions ignore
       * both arguments.
       */
      public BComponent newInstance(MgrTypeInfo selected, BAbDataTypeEnum dataType, int count) throws Exception {
         BControlPoint target = null;
         BAbstractProxyExt proxyExt = new BNullProxyExt();
         // bit points cycle through the 16 bits of a word
         if (selected.equals(MgrTypeInfo.make(BAbBitPoint.TYPE))) {
            target = new BBooleanPoint();
            proxyExt = BAbPlcPointManager.makeAbBitExt();
            ((BIAbBitProxyExt)proxyExt).setBit(count % 16);
         } else if (selected.equals(MgrTypeInfo.make(BAbBitWritable.TYPE))) {
            target = new BBooleanWritable();
            proxyExt = BAbPlcPointManager.makeAbBitExt();
            ((BIAbBitProxyExt)proxyExt).setBit(count % 16);
         } else {
            target = (BControlPoint)selected.newInstance();
            if (target instanceof BBooleanPoint) {
               proxyExt = BAbPlcPointManager.makeAbBooleanExt();
            } else if (target instanceof BNumericPoint) {
               proxyExt = BAbPlcPointManager.makeAbNumericExt();
               ((BAbPlcNumericProxyExt)proxyExt).setDataType(dataType);
            } else if (target instanceof BEnumPoint) {
               proxyExt = BAbPlcPointManager.makeAbEnumExt();
               ((BAbPlcEnumProxyExt)proxyExt).setDataType(dataType);
            } else if (target instanceof BStringPoint) {
               proxyExt = BAbPlcPointManager.makeAbStringExt();
            }
         }

         target.setProxyExt(proxyExt);
         return target;
      }
   }

   // This cols list declares its own field, inserting colDataType after colBit; Model.makeColumns
   // returns this list rather than the base one.
   MgrColumn colDataType = new MgrDataType();
   MgrColumn[] cols = {colPath, colName, colType, colToString, colTagName, colBit, colDataType, colEnabled, colFacets,
         colTuning, colConversion, colFaultCause, colReadValue, colWriteValue};
}
