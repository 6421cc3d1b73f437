/*
 * Provides the Workbench manager view for SLC point folders and device extensions, where users
 * create points in batches. The model lists the offered point types and builds each new point with
 * an SLC proxy extension chosen from its type. The controller's dialog gathers a type, a count and
 * a data type, then creates one edit row per point and gives each a default name. A data type
 * column reads, edits and writes the data type held by numeric and enum SLC proxy extensions. The
 * column array at the end of the class is shared by the model and the controller.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.point.BAbBitPoint;
import com.welnodor.ab.point.BAbBitWritable;
import com.welnodor.ab.point.BAbSlcBitProxyExt;
import com.welnodor.ab.point.BAbSlcBooleanProxyExt;
import com.welnodor.ab.point.BAbSlcEnumProxyExt;
import com.welnodor.ab.point.BAbSlcNumericProxyExt;
import com.welnodor.ab.point.BAbSlcProxyExt;
import com.welnodor.ab.point.BAbSlcStringProxyExt;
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
 * BAbSlcPointManager provides a ux for creating and deleting
 * points on a framework that supports them natively such as the
 * abSlc.
 */
@NiagaraType(agent = @AgentOn( types = { "isoftAb:AbSlcPointDeviceExt", "isoftAb:AbSlcPointFolder" } ) )
public class BAbSlcPointManager
        extends BAbPointManager
{
    ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAbSlcPointManager.class);
    
    ////////////////////////////////////////////////////////////////
    // MgrModel
    ////////////////////////////////////////////////////////////////

    protected MgrModel makeModel()
    {
        // The model gets its columns from the cols array declared at the end of this class, so the
        // column set is defined once for the whole manager.
        return new Model(this);
    }

    protected MgrController makeController()
    {
        // The controller overrides only the "new" prompt, so adding points also collects a count
        // and an SLC data type.
        return new Controller(this);
    }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

    class Model
        extends PointModel
    {
        Model( BPointManager m )
        {
            super( m );
        }

        /**
         * Returns the manager's shared array, so the column order shown follows the order of the
         * cols initializer.
         */
        protected MgrColumn[] makeColumns()
        {
            return cols;
        }
        

        /**
         * @return an array with the type names for the types of points
         * that can be created in this view.
         */
        public MgrTypeInfo[] getNewTypes()
        {
            // The order of these calls sets the order of the type drop-down, and the first entry
            // becomes its default choice. String types are requested with writable false, while
            // every other family is requested with writable true.
            ArrayList<MgrTypeInfo> typeInfos = new ArrayList<MgrTypeInfo>();
            addBooleanPointTypes( typeInfos, true );
            addAbBitPointTypes( typeInfos, true );
            addNumericPointTypes( typeInfos, true );
            addEnumPointTypes( typeInfos, true );
            addStringPointTypes( typeInfos, false );
            return typeInfos.toArray( new MgrTypeInfo[typeInfos.size()]);
        }
        
        /**
         * When writable is true, the writable bit type is listed ahead of the read-only bit type.
         */
        public void addAbBitPointTypes( List<MgrTypeInfo> types, boolean writable )
        {
          if( writable )
          {
            types.add( MgrTypeInfo.make( BAbBitWritable.TYPE.getTypeInfo() ));
          }
          types.add( MgrTypeInfo.make( BAbBitPoint.TYPE.getTypeInfo() ));
        }

        
        /**
         * The two bit types are never created directly. Each becomes a plain BBooleanPoint or
         * BBooleanWritable with a bit proxy extension. Any other type is created from its type
         * info, and its proxy is picked by instanceof. A writable Boolean, numeric, enum or string
         * point passes the check for its base point class. A control point that matches none of
         * the checks keeps the BNullProxyExt set up at the start of the method.
         */
        public BComponent newInstance( MgrTypeInfo typeInfo )
                throws Exception
        {
          BControlPoint point = null;
          BAbstractProxyExt proxy = new BNullProxyExt();
            
          if( typeInfo.equals( MgrTypeInfo.make( BAbBitPoint.TYPE.getTypeInfo() ) ))
          {
              point = new BBooleanPoint();
              proxy = makeAbBitExt();
          }
          else if( typeInfo.equals( MgrTypeInfo.make( BAbBitWritable.TYPE.getTypeInfo() ) ))
          {
              point = new BBooleanWritable();
              proxy = makeAbBitExt();
          }
          else
          {
              point = (BControlPoint)typeInfo.newInstance();
             
              if( point instanceof BBooleanPoint )
              {
                  proxy = makeAbBooleanExt();
              }
              else if( point instanceof BNumericPoint )
              {
                  proxy = makeAbNumericExt();
              }
              else if( point instanceof BEnumPoint )
              {
                  proxy = makeAbEnumExt();
              }
              else if( point instanceof BStringPoint )
              {
                  proxy = makeAbStringExt();
              }
          }
          
          point.setProxyExt( proxy );
          return point;
        }

        /**
         * Used by the "new" prompt, which passes the row index as count. Bit proxies take their
         * bit from count modulo 16. Numeric and enum proxies take dataType, and Boolean and string
         * proxies ignore it.
         */
        public BComponent newInstance( MgrTypeInfo typeInfo, BAbDataTypeEnum dataType, int count )
                throws Exception
        {
          BControlPoint point = null;
          BAbstractProxyExt proxy = new BNullProxyExt();
            
          if( typeInfo.equals( MgrTypeInfo.make( BAbBitPoint.TYPE ) ) )
          {
            point = new BBooleanPoint();
            // The next step takes the bit from the row index modulo 16. Indexes 0 to 15 map to
            // bits 0 to 15, and index 17 wraps to bit 1, so a batch larger than 16 repeats bit
            // numbers.
            proxy = makeAbBitExt();
            ( (BIAbBitProxyExt) proxy ).setBit( count % 16 );
          }
          else if( typeInfo.equals( MgrTypeInfo.make( BAbBitWritable.TYPE ) ) )
          {
            point = new BBooleanWritable();
            proxy = makeAbBitExt();
            ( (BIAbBitProxyExt) proxy ).setBit( count % 16 );
          }
          else
          {
            // Each type other than the bit types must create a BControlPoint, because the result
            // is cast before its proxy is chosen.
            point = (BControlPoint) typeInfo.newInstance();

            if( point instanceof BBooleanPoint )
            {
              proxy = makeAbBooleanExt();
            }
            else if( point instanceof BNumericPoint )
            {
              // The data type chosen in the dialog is copied onto the numeric proxy just after it
              // is created.
              proxy = makeAbNumericExt();
              ( (BAbSlcNumericProxyExt) proxy ).setDataType( dataType );
            }
            else if( point instanceof BEnumPoint )
            {
              proxy = makeAbEnumExt();
              ( (BAbSlcEnumProxyExt) proxy ).setDataType( dataType );
            }
            else if( point instanceof BStringPoint )
            {
              proxy = makeAbStringExt();
            }
          }
          // The proxy is attached only at the end, after the point and its extension have both
          // been chosen.
          point.setProxyExt( proxy );
          return point;
        }
    }

    ////////////////////////////////////////////////////////////////
    // Controller
    ////////////////////////////////////////////////////////////////
    
    class Controller
        extends PointController
    {
        Controller( BPointManager m )
        {
            super( m );
        }
        
        public MgrEdit promptForNew( Context cx )
                throws Exception
        {
            // A model that returns null gets an error dialog and no edit.
            MgrTypeInfo[] types = getManager().getModel().getNewTypes();
            if( types == null )
            {
                BDialog.error( getManager(), "Must override BAbstractManager.getNewTypes()" );
                return null;
            }               
            
            BListDropDown typeBox = new BListDropDown();
            for( int i=0; i<types.length; ++i )
            {
                typeBox.getList().addItem( types[i] );
            }
            // Selects the first entry, which comes first in the getNewTypes order.
            typeBox.setSelectedIndex( 0 );
            
            // The count starts at "1" in a field six columns wide.
            BTextField countField = new BTextField( "1", 6 );
            
            BListDropDown dataTypeDropDown = new BListDropDown();           

            // Get array of possible datatypes
            int[] dataTypeOrdinals = BAbDataTypeEnum.integerType.getRange().getOrdinals();
            // One label per ordinal in the data type range, in range order, each using its display
            // tag for the caller's context.
            String[] labels = new String[dataTypeOrdinals.length];
            for( int i = 0; i < labels.length; i++ )
            {
              labels[i] = BAbDataTypeEnum.integerType.getRange()
                                                     .get( dataTypeOrdinals[i] )
                                                     .getDisplayTag( cx );
            }

            // String values from Enum
            for( int i = 0; i < labels.length; i++ )
            {
              // Add each item to the drop-down list
              dataTypeDropDown.getList().addItem( labels[i] );
            }

            // Default to the first data type
            dataTypeDropDown.setSelectedIndex( 0 );        
            
            // A two-column grid, so each label shares a row with the control it describes.
            BGridPane grid = new BGridPane( 2 );            
            grid.add( null, new BLabel( superLexicon.getText( "add.type" ) ) );             
            grid.add( null, typeBox ); 
            grid.add( null, new BLabel( superLexicon.getText( "add.count" ) ) );               
            grid.add( null, countField );
            grid.add( null, new BLabel( lex.getText( "pointManager.add.dataType" ) ) );
            grid.add( null, dataTypeDropDown );

            // The same title is used for the dialog and for the edit made below.
            String title = newCommand.getLabel();
            MgrTypeInfo type = null;
            BAbDataTypeEnum dataType = null;
            int count = 0;
            boolean ok = false;
            // The loop ends after the first OK with a numeric count. Cancel returns null and no
            // edit is made.
            while( !ok )
            {
                // The same grid and controls are reused each time the dialog reopens, so the
                // user's earlier choices are still there after a bad count.
                int button = BDialog.open( getManager(), title, grid, BDialog.OK_CANCEL );
                if( button == BDialog.CANCEL )
                {
                    return null;
                }

                type = (MgrTypeInfo)typeBox.getSelectedItem();
                // Empty or non-numeric text reopens the dialog. A count of zero or less adds no
                // rows to the edit.
                try
                {
                    count = Integer.parseInt( countField.getText() );
                }
                catch( NumberFormatException e )
                {
                    continue;
                }
                // The selected index of the drop-down is looked up in the data type range to get
                // the enum for the new points.
                int whichDataType = dataTypeDropDown.getSelectedIndex();
                dataType = (BAbDataTypeEnum) BAbDataTypeEnum.integerType.getRange().get( whichDataType );
                ok = true;
            }

            // All points from one prompt go into a single edit, one row each.
            MgrEdit edit = makeEdit( title );
            // The loop index is passed as count to newInstance, so each point gets its position in
            // the batch, which is used for bit numbering.
            for( int i=0; i<count; ++i )
            {    
                BComponent point = ( (Model) getManager().getModel() ).newInstance( type, dataType, i );    
                // The row receives the full list of new types, the same list the dialog offered.
                MgrEditRow row = new MgrEditRow( point, null, types );
                edit.addRow( row );
                
                if( point instanceof BControlPoint )
                {
                    BAbstractProxyExt proxy = ( (BControlPoint)point ).getProxyExt();        
                    if( proxy instanceof BAbSlcProxyExt )
                    {
                        // Bit proxies get a name made of the type name, the lexicon's bit text and
                        // the bit number. With a count of 20, row 18 gets bit 2.
                        if( proxy instanceof BAbSlcBitProxyExt )
                        {
                            // Specify bit address in the point name.
                            int bit = i % 16;
                            row.setDefaultName( SlotPath.escape( type.getDisplayName() + lex.getText( "pointManager.bit" ) + bit ) );
                        }
                        else
                        {
                            // Other SLC proxies get only the type name, with no index, so every
                            // row in a batch starts with the same default name.
                            row.setDefaultName( SlotPath.escape( type.getDisplayName() ));
                        }
                    }
                    else
                    {
                        // Points whose proxy is not an SLC proxy get the type name plus the row
                        // index, for example index 3 gives the type name followed by 3.
                        row.setDefaultName( SlotPath.escape( type.getDisplayName() + i ) );
                    }
                }
                else
                {
                    row.setDefaultName( SlotPath.escape( type.getDisplayName() + i ) );
                }                               
            }
            
            return edit;
        }
    }
    
    // newInstance casts the result to BIAbBitProxyExt to set the bit, so this factory must go on
    // returning a type that implements it.
    protected static BAbstractProxyExt makeAbBitExt()
    {        
        return new BAbSlcBitProxyExt();
    }

    protected static BAbstractProxyExt makeAbBooleanExt()
    {        
        return new BAbSlcBooleanProxyExt();
    }

    protected static BAbstractProxyExt makeAbNumericExt()
    {        
        return new BAbSlcNumericProxyExt();
    }

    protected static BAbstractProxyExt makeAbEnumExt()
    {        
        return new BAbSlcEnumProxyExt();
    }

    protected static BAbstractProxyExt makeAbStringExt()
    {        
        return new BAbSlcStringProxyExt();
    }
    
    // A column for the data type of numeric and enum SLC proxy extensions. Rows with any other
    // proxy show an empty value.
    public static class MgrDataType
            extends MgrColumn
    {
        public MgrDataType()
        {
            super( lex.getText( "pointManager.col.dataType" ), 3 );
        }
        
        public MgrDataType( String name, int flags )
        {
            super( name, flags );
        }

        /**
         * Returns the live enum from a numeric or enum SLC proxy, and an empty string for every
         * other row.
         */
        public Object get( Object row )
        {
            if( row instanceof BControlPoint )
            {
                BAbstractProxyExt proxy = ( (BControlPoint)row ).getProxyExt();
            
                if( proxy instanceof BAbSlcNumericProxyExt )
                {
                    return ( (BAbSlcNumericProxyExt)proxy ).getDataType();
                } 
                else if( proxy instanceof BAbSlcEnumProxyExt )
                {
                    return ( (BAbSlcEnumProxyExt)proxy ).getDataType();
                }
            } 
            
            return "";
        }
        
        /**
         * Returns a copy of the proxy's data type, so editing the row does not change the proxy
         * until save. Rows without a numeric or enum proxy return BAbDataTypeEnum.integerType.
         */
        public BValue load( MgrEditRow row )
                throws Exception
        {
            BComponent c = row.getTarget();
            if( c instanceof BControlPoint )
            {
                BAbstractProxyExt proxy = ( (BControlPoint)c ).getProxyExt();
            
                if( proxy instanceof BAbSlcNumericProxyExt )
                {
                    return ( (BAbSlcNumericProxyExt)proxy).getDataType().newCopy();
                }
                else if( proxy instanceof BAbSlcEnumProxyExt )
                {
                    return  ( (BAbSlcEnumProxyExt)proxy).getDataType().newCopy();
                }
            }
            
            return BAbDataTypeEnum.integerType;
        }
        
        /**
         * The value must be a BAbDataTypeEnum, because it is cast before it is copied. Rows whose
         * proxy is neither numeric nor enum are left unchanged.
         */
        public void save( MgrEditRow row, BValue value, Context cx )
        {
            BComponent c = row.getTarget();
            if( c instanceof BControlPoint )
            {
                BAbstractProxyExt proxy = ( (BControlPoint)c ).getProxyExt();
            
                if( proxy instanceof BAbSlcNumericProxyExt )
                {
                    ( (BAbSlcNumericProxyExt)proxy).setDataType(  (BAbDataTypeEnum)( value ).newCopy() );
                }
                
                if( proxy instanceof BAbSlcEnumProxyExt )
                {
                    ( (BAbSlcEnumProxyExt)proxy).setDataType(  (BAbDataTypeEnum)( value ).newCopy() );
                }
            }            
        }
        
        public String toDisplayString( Object row, Object cell, Context cx )
        {
            // Rows that BAbPointManager.isDefault reports for this column display blank instead of
            // their data type.
            if( BAbPointManager.isDefault( this, row ) )
            {    
                return "";
            }
            
            return super.toDisplayString( row, cell, cx );            
        }
        
        /**
         * Get an editor for one or more rows
         */
        public BWbEditor toEditor( MgrEditRow[] rows, int col, BWbEditor editor )
        {
            // We can make an editor iff the selection is all AbSlc numeric or enum points 
            if( rows != null && rows.length > 0 )
            {     
                // Reused by the loop below and then set again from the first row, so the type
                // check and the property lookup look at the same proxies.
                BAbstractProxyExt proxy;
                
                 // We can't do this if any of the selected targets is not such a point
                for( int i = 0; i < rows.length; i++ )
                {
                    // A single target that is not a control point ends the check with no editor.
                    BComponent c = rows[i].getTarget();
                    if( !( c instanceof BControlPoint ) ) 
                    {
                        return null;
                    }
                    
                     proxy = ( (BControlPoint)c ).getProxyExt();
                     
                    // A mixed selection, for example one numeric point and one Boolean point,
                    // returns null, so no editor is offered.
                    if( !( proxy instanceof BAbSlcNumericProxyExt )
                      && !( proxy instanceof BAbSlcEnumProxyExt ) )
                    {
                        return null;
                    }
                }                               
                        
                // The dataType property is resolved on the first row's proxy extension
                proxy = ( (BControlPoint)rows[0].getTarget() ).getProxyExt();
                        
                // The editor follows the path from the point's proxyExt to its dataType. The
                // dataType property is taken from the first row's proxy, and the loop above
                // guarantees that every row's proxy is numeric or enum.
                Property[] props = new Property[] 
                { 
                    BControlPoint.proxyExt, 
                    proxy.loadSlots().getProperty( "dataType" )                      
                };
                                
                return toFieldEditor( rows, col, editor, props );                                                
            }
            
            return null;
        }
        
        /**
         * Writes the editor's value back along the same proxyExt to dataType path used by
         * toEditor. The first target is cast to BControlPoint without a check.
         */
        public void fromEditor( MgrEditRow[] rows, int col, BWbEditor editor )
            throws Exception
        {
            if( rows != null && rows.length > 0 )
            {                          
                // The dataType property is resolved on the first row's proxy extension
                BAbstractProxyExt proxy = ( (BControlPoint)rows[0].getTarget() ).getProxyExt();
                        
                Property[] props = new Property[] 
                { 
                    BControlPoint.proxyExt, 
                    proxy.loadSlots().getProperty( "dataType" )                    
                };
                                
                fromFieldEditor( rows, col, editor, props );
            }
        }
    }

    // An instance of the data type column, placed in cols below between the tag name column and
    // the bit column.
    MgrColumn colDataType = new MgrDataType();


    // The order in this array is the order of the columns in the manager table. All entries except
    // colDataType are inherited from the base manager.
    MgrColumn[] cols =
        {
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
