/*
 * Adds a point-manager view for Allen-Bradley micro devices: it lists the point types that can be
 * created, builds each new control point with the matching micro proxy extension, and adds an
 * editable data type column. The manager makes a Model and a Controller, and both work from the
 * shared cols array. When the user asks for new points, Controller.promptForNew shows a dialog for
 * type, count and data type. It then calls the Model's three-argument newInstance once per
 * requested point. MgrDataType reads and writes the dataType slot on each row's proxy extension.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.point.BAbMicroBitPoint;
import com.welnodor.ab.point.BAbMicroBitProxyExt;
import com.welnodor.ab.point.BAbMicroBitWritable;
import com.welnodor.ab.point.BAbMicroEnumProxyExt;
import com.welnodor.ab.point.BAbMicroNumericProxyExt;
import com.welnodor.ab.point.BAbMicroProxyExt;
import com.welnodor.ab.point.BAbMicroStringProxyExt;
import com.welnodor.ab.point.BIAbBitProxyExt;

import java.util.ArrayList;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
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
import javax.baja.sys.Type;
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

/**
 * Registers this view as an agent on the micro point device extension and the micro point folder,
 * so it opens on those components.
 */
@NiagaraType(
   agent = @AgentOn(types = { 
      "isoftAb:AbMicroPointDeviceExt", "isoftAb:AbMicroPointFolder" 
   })
)
public class BAbMicroPointManager extends BAbPointManager {

   // Holds the table columns and the rules for creating points; the Controller reaches it by
   // casting getManager().getModel() to this class.
   class Model extends PointModel
   {
      public Model(BAbMicroPointManager manager) { super(manager); }

      @Override
      protected MgrColumn[] makeColumns()
      {
         // Uses the outer manager's cols array, so the column order shown in the table is the
         // order of that array.
         return BAbMicroPointManager.this.cols;
      }
   
      @Override
      public MgrTypeInfo[] getNewTypes()
      {
         // Lists writable bit, then bit, then the inherited numeric and enum lists with true, then
         // strings with false; index 0 of this array is the type preselected in the add dialog.
         ArrayList<MgrTypeInfo> typeList = new ArrayList<MgrTypeInfo>();
         addAbBitPointTypes (typeList, true);
         addNumericPointTypes(typeList, true);
         addEnumPointTypes(typeList, true);
         addStringPointTypes(typeList, false);
         return typeList.toArray(new MgrTypeInfo[typeList.size()]);
      }

      /**
       * When addWritable is true, the writable bit type comes before the read-only one.
       */
      private void addAbBitPointTypes (ArrayList<MgrTypeInfo> typeList, boolean addWritable)
      {
         if (addWritable)
            typeList.add (MgrTypeInfo.make(BAbMicroBitWritable.TYPE.getTypeInfo ()));
         typeList.add(MgrTypeInfo.make(BAbMicroBitPoint.TYPE.getTypeInfo ()));
      }

      @Override
      public BComponent newInstance(MgrTypeInfo type) throws Exception
      {
         // Points start with a null proxy, and they keep it when their class matches none of the
         // cases below.
         BControlPoint bcp = null;
         BAbstractProxyExt proxyExt = new BNullProxyExt ();
        
         // The two bit types are only listed; a plain BBooleanPoint or BBooleanWritable is built,
         // and the micro bit proxy is what binds it to a bit.
         if(type.equals(MgrTypeInfo.make(BAbMicroBitPoint.TYPE.getTypeInfo ()))) {
             bcp = new BBooleanPoint();
             proxyExt = new BAbMicroBitProxyExt ();
         } else if(type.equals(MgrTypeInfo.make(BAbMicroBitWritable.TYPE.getTypeInfo ()))) {
             bcp = new BBooleanWritable();
             proxyExt = new BAbMicroBitProxyExt ();
         } else {
            // Any other type must create a BControlPoint, or the cast fails. The proxy is then
            // picked by the point's class.
            bcp = (BControlPoint)type.newInstance();
            
            if (bcp instanceof BNumericPoint) {
               proxyExt = new BAbMicroNumericProxyExt ();
            } else if (bcp instanceof BEnumPoint) {
               proxyExt = new BAbMicroEnumProxyExt ();
            } else if (bcp instanceof BStringPoint) {
               proxyExt = new BAbMicroStringProxyExt ();  
            }
         }
         
         // The chosen proxy, micro or null, is attached before the point goes back to the manager.
         bcp.setProxyExt (proxyExt);
         return bcp;
      }
      
      /**
       * The Controller calls this once for each point requested, with count set to that point's
       * index in the batch. Bit points get bit count % 16, and the other micro proxies get the
       * data type the user picked.
       */
      public BComponent newInstance(MgrTypeInfo type, BAbDataTypeEnum dataType, int count) throws Exception
      {
         BControlPoint bcp = null;
         BAbstractProxyExt proxyExt = new BNullProxyExt ();
        
         // Bit indices wrap at 16. For example, a batch of 18 bit points gets bits 0 to 15 and
         // then 0 and 1 again.
         if    (type.equals (MgrTypeInfo.make(BAbMicroBitPoint.TYPE))){
            bcp = new BBooleanPoint();
            proxyExt = new BAbMicroBitProxyExt ();
            ((BIAbBitProxyExt)proxyExt).setBit (count % 16);
         } else if (type.equals (MgrTypeInfo.make(BAbMicroBitWritable.TYPE))){
            bcp = new BBooleanWritable();
            proxyExt = new BAbMicroBitProxyExt ();
            ((BIAbBitProxyExt)proxyExt).setBit (count % 16);
         } else {
            bcp = (BControlPoint)type.newInstance();
            
            if (bcp instanceof BNumericPoint) {
               proxyExt = new BAbMicroNumericProxyExt ();
               ((BAbMicroNumericProxyExt)proxyExt).setDataType (dataType);
            } else if (bcp instanceof BEnumPoint) {
               proxyExt = new BAbMicroEnumProxyExt ();
               ((BAbMicroEnumProxyExt)proxyExt).setDataType (dataType);
            } else if (bcp instanceof BStringPoint) {
               proxyExt = new BAbMicroStringProxyExt ();  
               ((BAbMicroStringProxyExt)proxyExt).setDataType (dataType);
            }
         }
         
         bcp.setProxyExt (proxyExt);
         return bcp;
      }
   }

   // Replaces the default add command with a dialog that also asks for a data type.
   class Controller extends PointController
   {
      public Controller(BAbMicroPointManager manager) { super(manager); }
   
      public MgrEdit promptForNew(Context context)  throws Exception
      {
         // A null type list goes to the error branch at the end; a non-null list fills the type
         // drop-down.
         MgrTypeInfo[] types = getManager().getModel().getNewTypes();
         if (types != null)
         {
            BListDropDown typeDropDown = new BListDropDown();
            for(int i=0; i<types.length; ++i)
            {
               typeDropDown.getList().addItem(types[i]);
            }
            typeDropDown.setSelectedIndex(0);
         
            BTextField countField = new BTextField("1", 6);

            // create the data type drop down list
            BListDropDown dataTypeDropDown = new BListDropDown();
            // The data type choices are the display tags of every ordinal in the BAbDataTypeEnum
            // range, in range order.
            int[] ordinals = BAbDataTypeEnum.integerType.getRange().getOrdinals ();
            String[] dataTypes = new String[ordinals.length];
            for (int i=0; i<dataTypes.length; i++)
               dataTypes[i] = BAbDataTypeEnum.integerType.getRange().get(ordinals[i]).getDisplayTag (context);
            
            // add data types to the drop down
            for (int i=0; i<dataTypes.length; i++)
               dataTypeDropDown.getList().addItem(dataTypes[i]);
 
            dataTypeDropDown.setSelectedIndex (0);
         
            // A two-column grid places each label beside its widget: type, count and data type.
            BGridPane grid = new BGridPane(2);
            grid.add(null, new BLabel(superLexicon.getText("add.type")));
            grid.add(null, typeDropDown);
            grid.add(null, new BLabel(superLexicon.getText("add.count")));
            grid.add(null, countField);
            grid.add(null, new BLabel(lex.getText("pointManager.add.dataType")));
            grid.add(null, dataTypeDropDown);

            String title = newCommand.getLabel();
            MgrTypeInfo type = null;
            int count=0;
            BAbDataTypeEnum dataType = null;
         
            // Loops until ok is set, that is until a dialog that is not cancelled holds a numeric
            // count.
            for(boolean ok=false; !ok; /* nop */)
            {
               // 3 = ok/cancel buttons, 2 = cancel pressed
               int button = BDialog.open(getManager(), title, grid, BDialog.OK_CANCEL);
               // Cancelling returns null, so no edit is made and no points are added.
               if (button == BDialog.CANCEL) return null;
            
               type  = (MgrTypeInfo)typeDropDown.getSelectedItem();
               // A non-numeric or empty count reopens the dialog.
               try { count = Integer.parseInt(countField.getText()); }
               catch (NumberFormatException e) { continue; }
                  
               // The selected position in the data type drop-down is looked up in the enum range
               // to get the value passed to each new point.
               dataType  = (BAbDataTypeEnum)BAbDataTypeEnum.integerType.getRange().get (dataTypeDropDown.getSelectedIndex ());
               
               ok = true;
            }
      
            // With a count of 0 or less the loop never runs, so the edit has no rows.
            MgrEdit edit = makeEdit(title);
            for(int i=0; i<count; ++i)
            {
               // The loop index i sets the bit number of bit points, so consecutive bit points
               // cover consecutive bits.
               BComponent instance = ((Model)getManager().getModel()).newInstance(type, dataType, i);                  
               // Each row gets the full new-type list from the Model.
               MgrEditRow row = new MgrEditRow(instance, null, types);
               edit.addRow(row);

               if (instance instanceof BControlPoint) {
                  BAbstractProxyExt proxy = ((BControlPoint)instance).getProxyExt ();
                  if (proxy instanceof BAbMicroProxyExt) {
                     // Bit points are named from the type name, the lexicon bit text and i % 16.
                     // Other micro points use the type name alone, so every point in a batch gets
                     // the same default name.
                     if (proxy instanceof BAbMicroBitProxyExt)
                        row.setDefaultName(SlotPath.escape(type.getDisplayName() + lex.getText("pointManager.bit") + (i%16)));
                     else
                        row.setDefaultName(SlotPath.escape(type.getDisplayName()));
                  }
                  else
                     row.setDefaultName(SlotPath.escape(type.getDisplayName() + i));
               }
               else
                  row.setDefaultName(SlotPath.escape(type.getDisplayName() + i));
            }
            
            return edit;
         } else {
            // Shown only when the Model returns no list of new types.
            BDialog.error(getManager(), "Must override BAbstractManager.getNewTypes()");
            return null;
         }
      }
   }

   // A table column that shows and edits the dataType property of each point's numeric, enum or
   // string micro proxy.
   public static class MgrDataType extends MgrColumn
   {
      public MgrDataType()
      {
         // The 3 is the column flags value passed to MgrColumn.
         super(lex.getText ("pointManager.col.dataType"), 3);
      }
      
      public MgrDataType(String name, int flags)
      {
         super(name, flags);
      }  

      /**
       * Rows that are not control points, or whose proxy is not one of the three kinds, show an
       * empty string.
       */
      public Object get(Object row)
      {
         if (row instanceof BControlPoint) {
            BAbstractProxyExt proxy = ((BControlPoint)row).getProxyExt ();
         
            if (proxy instanceof BAbMicroNumericProxyExt)
               return ((BAbMicroNumericProxyExt)proxy).getDataType ();
            else if (proxy instanceof BAbMicroEnumProxyExt)
               return ((BAbMicroEnumProxyExt)proxy).getDataType ();
            else if (proxy instanceof BAbMicroStringProxyExt)
               return ((BAbMicroStringProxyExt)proxy).getDataType ();
        }
        
        return "";
      }
     
      // Loads a copy of the proxy's data type; other rows get integerType and are shown blank.
      public BValue load(MgrEditRow row) throws Exception
      {
         Object target = row.getTarget ();
       
         if (target instanceof BControlPoint) {
            BAbstractProxyExt proxy = ((BControlPoint)target).getProxyExt ();
         
            if (proxy instanceof BAbMicroNumericProxyExt)
               return ((BAbMicroNumericProxyExt)proxy).getDataType ().newCopy();
            else if (proxy instanceof BAbMicroEnumProxyExt)
               return ((BAbMicroEnumProxyExt)proxy).getDataType ().newCopy();
            else if (proxy instanceof BAbMicroStringProxyExt)
               return ((BAbMicroStringProxyExt)proxy).getDataType ().newCopy();
        }
         
         return BAbDataTypeEnum.integerType;
      }
     
      /**
       * The value is copied again before it is stored, so the proxy never shares the editor's
       * instance. Rows with other proxies are left unchanged.
       */
      public void save(MgrEditRow row, BValue value, Context cx)
      {
         Object target = row.getTarget ();
       
         if (target instanceof BControlPoint) {
            BAbstractProxyExt proxy = ((BControlPoint)target).getProxyExt ();
         
            if (proxy instanceof BAbMicroNumericProxyExt)
               ((BAbMicroNumericProxyExt)proxy).setDataType ((BAbDataTypeEnum)value.newCopy());
            if (proxy instanceof BAbMicroEnumProxyExt)
               ((BAbMicroEnumProxyExt)proxy).setDataType ((BAbDataTypeEnum)value.newCopy());
            if (proxy instanceof BAbMicroStringProxyExt)
               ((BAbMicroStringProxyExt)proxy).setDataType ((BAbDataTypeEnum)value.newCopy());
         }
      }
     
      @Override
      public String toDisplayString(Object row, Object value, Context cx)
      {
         // Rows that BAbPointManager.isDefault reports show nothing in this column.
         if (BAbPointManager.isDefault(this, row)) return "";
         else return super.toDisplayString(row, value, cx);
      }
     
      /**
       * Offers an editor only when every selected row is a control point with a numeric, enum or
       * string micro proxy. One bit or null-proxy row makes the result null.
       */
      public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor active)
      {
         if ((rows == null) || (rows.length <= 0))
            return null;
        
         for (int i=0; i<rows.length; i++) {
            Object target = rows[i].getTarget ();
          
            if (target instanceof BControlPoint) {
               BAbstractProxyExt proxy = ((BControlPoint)target).getProxyExt ();
            
               if (proxy != null)
                  if ((proxy instanceof BAbMicroNumericProxyExt) || (proxy instanceof BAbMicroEnumProxyExt) || (proxy instanceof BAbMicroStringProxyExt))
                     continue;
            }
            
            return null;
         }
      
         // The dataType property is looked up on the first row's proxy. The path proxyExt then
         // dataType points the field editor at that slot inside each row's proxy.
         BAbstractProxyExt proxy = ((BControlPoint)rows[0].getTarget ()).getProxyExt ();
         Property[] props = new Property[] {
            BControlPoint.proxyExt,
            proxy.loadSlots().getProperty("dataType")
         };
      
         return toFieldEditor(rows, col, active, props);
      }
     
      /**
       * Writes the edited value back along the same proxyExt and dataType path as toEditor, again
       * looked up from the first row.
       */
      public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor) throws Exception
      {
         if ((rows == null) || (rows.length <= 0))
            return;
        
         BAbstractProxyExt proxy = ((BControlPoint)rows[0].getTarget ()).getProxyExt ();
         Property[] props = new Property[] {
            BControlPoint.proxyExt,
            proxy.loadSlots().getProperty("dataType")
         };
     
         fromFieldEditor(rows, col, editor, props);
      }         
   }

   /////////////////////////////////////////////////////////////////
   // Overrides
   /////////////////////////////////////////////////////////////////
   @Override
   public Type getType()     { return TYPE; }
   // Loads this class's Niagara type, which getType returns.
   public static final Type TYPE = Sys.loadType(BAbMicroPointManager.class);

   @Override
   protected MgrModel makeModel() { return new Model(this); }
   @Override
   protected MgrController makeController() { return new Controller(this); }

   // Shared by the cols array and, through it, by the Model's makeColumns.
   MgrColumn colDataType = new MgrDataType ();

   // Mixes inherited columns with the data type column. The order here is the column order in the
   // table.
   MgrColumn[] cols = new MgrColumn[] {
      colPath,
      colName,
      colType,
      colToString,
      colTagName,
      colDataType,
      colBit,
      colEnabled,
      colFacets,
      colTuning,
      colConversion,
      colFaultCause,
      colReadValue,
      colWriteValue
   };
}
