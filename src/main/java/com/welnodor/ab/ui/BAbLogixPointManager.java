/*
 * Point manager for Logix point extensions and point folders. The model lists the creatable point
 * types, including AB bit types, which become plain boolean points carrying a bit proxy. Each new
 * control point gets a proxy extension chosen by its point class. The controller replaces the New
 * dialog with one that also asks for a count and an AB data type. It then creates count rows,
 * passing each row index so bit points get bit index%16 and indexed default names. MgrDataType is
 * a table column that reads, loads, saves and edits the dataType of numeric, enum and string proxy
 * extensions.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.point.BAbBitPoint;
import com.welnodor.ab.point.BAbBitProxyExt;
import com.welnodor.ab.point.BAbBitWritable;
import com.welnodor.ab.point.BAbBooleanProxyExt;
import com.welnodor.ab.point.BAbEnumProxyExt;
import com.welnodor.ab.point.BAbLogixProxyExt;
import com.welnodor.ab.point.BAbNumericProxyExt;
import com.welnodor.ab.point.BAbStringProxyExt;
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
    agent = @AgentOn(types = { "isoftAb:AbLogixPointDeviceExt", 
        "isoftAb:AbLogixPointFolder"})
)
public class BAbLogixPointManager 
  extends BAbPointManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BAbLogixPointManager.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  @Override 
  protected MgrModel makeModel()
  {
    return new Model(this);
  }
  
  @Override 
  protected MgrController makeController()
  {
    return new Controller(this);
  }
  
  class Model
    extends PointModel
  {
    public Model(BAbLogixPointManager manager)
    {
      super(manager);
    }
    
    @Override
    protected MgrColumn[] makeColumns() { return cols; }

    public MgrTypeInfo[] getNewTypes()
    {
      // The order of these calls is the order of types in the New dialog's dropdown.
      ArrayList<MgrTypeInfo> newTypes = new ArrayList<MgrTypeInfo>();
      addBooleanPointTypes(newTypes, true);
      // With false, only the read-only BAbBitPoint entry is added.
      addAbBitPointTypes(newTypes, false);
      addNumericPointTypes(newTypes, true);
      addEnumPointTypes(newTypes, true);
      addStringPointTypes(newTypes,false);
    
      return newTypes.toArray(new MgrTypeInfo[newTypes.size()]);
    }    
    
    public void addAbBitPointTypes(List<MgrTypeInfo> list, boolean writeTypes)
    {
      // When true, the writable bit entry is placed ahead of the read-only one.
      if (writeTypes)
      {
        list.add( MgrTypeInfo.make(  BAbBitWritable.TYPE.getTypeInfo())    );
      }
      list.add(            MgrTypeInfo.make(  BAbBitPoint.TYPE.getTypeInfo())   );
    }
    
    /**
     * Bit types are matched by type-info equality first, because they yield a plain BBooleanPoint
     * or BBooleanWritable with a bit proxy, not an instance of the bit type. Other types are
     * instantiated and given the extension for their point class. Because the checks use
     * instanceof, subclasses match too: a BNumericWritable gets a BAbNumericProxyExt. A class
     * matching none of the checks keeps the BNullProxyExt.
     */
    public BComponent newInstance(MgrTypeInfo type) 
      throws Exception
    {
      BControlPoint p = null;
      BAbstractProxyExt ext = new BNullProxyExt();
      
      if (type.equals(MgrTypeInfo.make((BAbBitPoint.TYPE.getTypeInfo()))))
      {
        p = new BBooleanPoint();
        ext = new BAbBitProxyExt();
      }
      else if (type.equals(MgrTypeInfo.make((BAbBitWritable.TYPE.getTypeInfo()))))
      {
        p = new BBooleanWritable();
        ext = new BAbBitProxyExt();
      }
      else 
      {
        p = (BControlPoint)type.newInstance();
        if (p instanceof BBooleanPoint) 
          ext = new BAbBooleanProxyExt();
        else if (p instanceof BNumericPoint) 
          ext = new BAbNumericProxyExt();
        else if (p instanceof BEnumPoint) 
          ext = new BAbEnumProxyExt();
        else if (p instanceof BStringPoint) 
          ext = new BAbStringProxyExt();
      }

      p.setProxyExt(ext);
      return p;
      
    }
      
    /**
     * Variant used by the controller's add dialog, where count is the row index, not a total. Bit
     * extensions get bit count%16, so index 17 gives bit 1. Numeric, enum and string extensions
     * receive the chosen data type. A boolean extension gets none.
     */
    public BComponent newInstance(MgrTypeInfo type, BAbDataTypeEnum dataType, int count) 
      throws Exception
    {
      BControlPoint p = null;
      BAbstractProxyExt ext = new BNullProxyExt();
      
      if (type.equals(MgrTypeInfo.make(BAbBitPoint.TYPE)))
      {
        p = new BBooleanPoint();
        ext = new BAbBitProxyExt();
        ((BIAbBitProxyExt)ext).setBit(count%16);  
      }
      else if (type.equals(MgrTypeInfo.make(BAbBitWritable.TYPE)))
      {
        p = new BBooleanWritable();
        ext = new BAbBitProxyExt();
        ((BIAbBitProxyExt)ext).setBit(count%16);
      }
      else 
      {
        p = (BControlPoint)type.newInstance();
        if (p instanceof BBooleanPoint) 
          ext = new BAbBooleanProxyExt();
        else if (p instanceof BNumericPoint) 
        {
          ext = new BAbNumericProxyExt();
          ((BAbNumericProxyExt)ext).setDataType(dataType);
        }
        else if (p instanceof BEnumPoint) 
        {
          ext = new BAbEnumProxyExt();
          ((BAbEnumProxyExt)ext).setDataType(dataType);
        }
        else if (p instanceof BStringPoint) 
        {
          ext = new BAbStringProxyExt();
          ((BAbStringProxyExt)ext).setDataType(dataType);
        }
      }

      p.setProxyExt(ext);
      return p;
      
    }
    
  }

  /**
   * Controller.
   */
  class Controller extends PointController
  {
    public Controller(BAbLogixPointManager manager)
    {
      super(manager);
    }

    public MgrEdit promptForNew(Context cx) throws Exception
    {
      // The manager's model is cast to this file's Model, which relies on makeModel above.
      MgrTypeInfo[] types = ((Model)getManager().getModel()).getNewTypes();
      
      if (types == null)
      {
        BDialog.error(getManager(), "Must override BAbstractManager.getNewTypes()");
        return null;
      }
      BListDropDown typeCombo = new BListDropDown();
      for (int i = 0; i < types.length; ++i)
        typeCombo.getList().addItem(types[i]);
      typeCombo.setSelectedIndex(0);

      // The count field starts at "1" and is six columns wide.
      BTextField countField = new BTextField("1", 6);
      
         
      BListDropDown dataTypeCombo = new BListDropDown();
      // The data-type list is filled from the BAbDataTypeEnum range ordinals and shows their
      // display tags localized with cx.
      int[] ordinals =  BAbDataTypeEnum.integerType.getRange().getOrdinals();    
      String[] items = new  String[  ordinals.length ];
      
      for (int i =0 ; i < items.length; i++)
      {
        items[i] = BAbDataTypeEnum.integerType.getRange().get(ordinals[i]).getDisplayTag(cx);
      }
      
      for (int i =0 ; i < items.length; i++)
      {
        dataTypeCombo.getList().addItem(items[i]);
      }
      dataTypeCombo.setSelectedIndex(0);
      
      // setup grid
      BGridPane grid = new BGridPane(2);
      grid.add(null, new BLabel(BAbPointManager.superLexicon.getText("add.type")));
      grid.add(null, typeCombo);
      grid.add(null, new BLabel(BAbPointManager.superLexicon.getText("add.count")));
      grid.add(null, countField);
      grid.add(null, new BLabel(BAbPointManager.lex.getText("pointManager.add.dataType")));
      grid.add(null, dataTypeCombo);

      // run dialog
      String title = newCommand.getLabel();
      MgrTypeInfo newType = null;
      int count = 0;
      BAbDataTypeEnum dataType = null;
      // The same widgets are reused on each pass, so the entries survive when the dialog reopens.
      // Only Cancel or OK with a parsable count leaves the loop.
      while (true)
      {
        int button = BDialog.open(getManager(), title, grid, BDialog.OK_CANCEL);
        if (button == BDialog.CANCEL)
          return null;

        newType = (MgrTypeInfo)typeCombo.getSelectedItem();
        // Empty or non-numeric count text reopens the dialog; zero or a negative number adds no
        // rows.
        try
        {
          count = Integer.parseInt(countField.getText());
        }
        catch (NumberFormatException e)
        {
          continue;
        }
        // The dropdown's selected index is looked up in the range with get. The resulting data
        // type applies to every new row.
        dataType = (BAbDataTypeEnum)BAbDataTypeEnum.integerType.getRange().get(dataTypeCombo.getSelectedIndex());
        break;
      }

      // add
      MgrEdit edit = makeEdit(title);
      BAbstractProxyExt proxy = null;
      for (int i = 0; i < count; ++i)
      {
        BComponent bComp = ((Model)getManager().getModel()).newInstance(newType, dataType, i);
        // Each row receives the full types array along with its new component.
        MgrEditRow row = new MgrEditRow(bComp, null, types);
        edit.addRow(row);
        
        
        // Default names: a Logix bit proxy gets the type name, the bit text and i%16. Any other
        // Logix proxy gets the bare type name on every row. Non-Logix proxies and non-point
        // components get the type name plus i. SlotPath.escape makes each name usable as a slot
        // name.
        if (bComp instanceof BControlPoint)
        {
          proxy  = ((BControlPoint)bComp).getProxyExt();
          if (proxy instanceof BAbLogixProxyExt)
          {
            if (proxy instanceof BIAbBitProxyExt )
              row.setDefaultName(SlotPath.escape(newType.getDisplayName() + BAbPointManager.lex.getText("pointManager.bit") + i%16));
            else
              row.setDefaultName(SlotPath.escape(newType.getDisplayName()));
          }
          else
            row.setDefaultName(SlotPath.escape(newType.getDisplayName()+ i));
        }
        else
          row.setDefaultName(SlotPath.escape(newType.getDisplayName() + i));
      }
      return edit;
    }
    

  }
  
  // Table column for the AB data type held on a point's proxy extension.
  public static class MgrDataType extends MgrColumn
  {
   public MgrDataType()  
   {  
     super(   BAbPointManager.lex.getText("pointManager.col.dataType") , 3);    
     
   }

   public MgrDataType(String columnText, int flags)  
   {  
     super(columnText, flags);    
     
   }


   /**
    * Returns the data type enum for numeric, enum and string extensions. Anything else, including
    * boolean and bit points, gives an empty string.
    */
   public Object get(Object item)
   {
     if (item instanceof BControlPoint)
     {
       BAbstractProxyExt ext = ((BControlPoint)item).getProxyExt();
       if (ext instanceof BAbNumericProxyExt)
         return ((BAbNumericProxyExt)ext).getDataType();
       else if (ext instanceof BAbEnumProxyExt)
         return ((BAbEnumProxyExt)ext).getDataType();
       else if (ext instanceof BAbStringProxyExt)
         return ((BAbStringProxyExt)ext).getDataType();
     }
 
     return "";
   }

 
   /**
    * Returns a copy so that edits in the dialog do not change the live extension before save. Rows
    * without a data-type extension load BAbDataTypeEnum.integerType.
    */
   public BValue load(MgrEditRow row)  
     throws Exception
   {
     BComponent comp = row.getTarget();
     if (comp instanceof BControlPoint)
     {
       BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
       if (ext instanceof BAbNumericProxyExt)
         return  ((BAbNumericProxyExt)ext).getDataType().newCopy();
       else if (ext instanceof BAbEnumProxyExt)
         return  ((BAbEnumProxyExt)ext).getDataType().newCopy();
       else if (ext instanceof BAbStringProxyExt)
         return  ((BAbStringProxyExt)ext).getDataType().newCopy();
       
     }
     return BAbDataTypeEnum.integerType;
   }
 
   /**
    * Uses separate ifs, not else-if. Each setter stores its own copy of the value, so no extension
    * shares the edited instance.
    */
   public void save(MgrEditRow row, BValue value, Context cx)  
   {
     BComponent comp = row.getTarget();
     if (comp instanceof BControlPoint)
     {
       BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
       if (ext instanceof BAbNumericProxyExt)
         ((BAbNumericProxyExt)ext).setDataType((BAbDataTypeEnum)value.newCopy());
       if (ext instanceof BAbEnumProxyExt)
         ((BAbEnumProxyExt)ext).setDataType((BAbDataTypeEnum)value.newCopy());
       if (ext instanceof BAbStringProxyExt)
         ((BAbStringProxyExt)ext).setDataType((BAbDataTypeEnum)value.newCopy());
     }
   }
 
   public String toDisplayString(Object item, Object value, Context cx)  
   {
     // The cell is blank whenever BAbPointManager.isDefault reports the item as default for this
     // column.
     if (BAbPointManager.isDefault(this, item))
       return "";
     else 
       return super.toDisplayString(item, value, cx);
 
   }
 
  /**
   * Editor.
   */
   public BWbEditor toEditor(MgrEditRow[] rows, int column, BWbEditor editor)
    {
      // A null or empty selection gives no editor.
      if (rows == null || rows.length == 0)
        return null;

      // verify every row is a point with a data type proxy ext
      Property[] properties;
      // Every selected row must be a control point with one of the three data-type extensions.
      // Otherwise no editor is returned, so a selection containing a bit or boolean point cannot
      // be edited in this column.
      for (int i = 0; i < rows.length; ++i)
      {
        BComponent comp = rows[i].getTarget();
        if (!(comp instanceof BControlPoint))
          return null;
        BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
        if ( (! (ext instanceof BAbNumericProxyExt)) &&
             (! (ext instanceof BAbEnumProxyExt)) &&
              (! (ext instanceof BAbStringProxyExt)) )
          return null;
      }

      // get prop
      
      BComponent comp = rows[0].getTarget();
      BAbstractProxyExt ext =((BControlPoint)comp).getProxyExt();
      // The edited property is reached by a two-step path: proxyExt, then that extension's
      // dataType slot, taken from the first row. loadSlots makes the extension's slots available
      // before the lookup.
      properties = new Property[] {BControlPoint.proxyExt, ext.loadSlots().getProperty("dataType") };
      return toFieldEditor(rows, column, editor, properties);
    }

    public void fromEditor(MgrEditRow[] rows, int column, BWbEditor editor)
      throws Exception
    {
      if (rows == null || rows.length == 0)
        return;

      // get prop
      Property[] properties;
      // Rebuilds the same proxyExt/dataType path from the first row as toEditor did, so values are
      // written back to the property that was edited.
      BComponent comp = rows[0].getTarget();
      BAbstractProxyExt ext =((BControlPoint)comp).getProxyExt();
      properties = new Property[] {BControlPoint.proxyExt, ext.loadSlots().getProperty("dataType") };

      fromFieldEditor(rows, column, editor, properties);
    }
  }


  MgrColumn colBit                   = new BAbPointManager.AbBit();
  MgrColumn colDataType              = new MgrDataType();
 
  // Array order is the display order. The bit and data type columns sit after the tag name, among
  // the columns inherited from BAbPointManager.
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
