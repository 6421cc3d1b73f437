/*
 * Abstract base for the AB point managers: it holds the lexicons and the column objects shared by
 * its subclasses. The constructor builds a default column list from those fields. The AbBit column
 * edits the bit number of any extension that implements BIAbBitProxyExt. isDefault is the shared
 * test that blanks cells for rows whose point lacks the column's property; both AbBit and the PLC
 * data type column use it.
 */
package com.welnodor.ab.ui;

import com.welnodor.ab.point.BAbProxyExt;
import com.welnodor.ab.point.BIAbBitProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;

@NiagaraType
public abstract class BAbPointManager extends BPointManager {
   public javax.baja.sys.Type getType() {
      return TYPE;
   }

   public static final javax.baja.sys.Type TYPE = Sys.loadType(BAbPointManager.class);
   /**
    * lex supplies this module's column titles and dialog labels, while superLexicon supplies the
    * stock add-dialog labels from the manager framework.
    */
   static Lexicon lex = Lexicon.make(BAbPointManager.class);
   static Lexicon superLexicon = Lexicon.make(MgrController.class);
   MgrColumn colPath = new MgrColumn.Path(2);
   MgrColumn colName = new MgrColumn.Name();
   MgrColumn colType = new MgrColumn.Type();
   MgrColumn colToString = new MgrColumn.ToString("Out", 0);
   /**
    * Each PropPath column reads its value by stepping from the control point into its proxyExt and
    * then to the named property.
    */
   MgrColumn colEnabled = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.enabled}, 3);
   MgrColumn colFacets = new MgrColumn.PropPath(new Property[]{BControlPoint.facets}, 3);
   MgrColumn colTuning = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.tuningPolicyName}, 1);
   MgrColumn colConversion = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.conversion}, 3);
   MgrColumn colFaultCause = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.faultCause}, 4);
   MgrColumn colReadValue = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.readValue}, 2);
   MgrColumn colWriteValue = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.writeValue}, 2);
   MgrColumn colTagName = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BAbProxyExt.tagName}, 1);
   MgrColumn colBit = new BAbPointManager.AbBit();
   MgrColumn[] cols;

   /**
    * Column order here sets the default table layout; a subclass that declares its own cols field
    * replaces this list in its model.
    */
   public BAbPointManager() {
      this.cols = new MgrColumn[]{this.colPath, this.colName, this.colType, this.colToString, this.colTagName, this.colBit, this.colEnabled, this.colFacets, this.colTuning, this.colConversion, this.colFaultCause, this.colReadValue, this.colWriteValue};
   }

   /**
    * Column for the bit number of bit-addressed extensions; other rows show a blank cell.
    */
   public static class AbBit extends MgrColumn {
      public AbBit() {
         super(BAbPointManager.lex.getText("table.columnTitle.bitNumber"), 3);
      }

      /**
       * Returns the bit as an Integer, or "" when the extension is not a bit extension, so that
       * isDefault can blank the cell.
       */
      public Object get(Object row) {
         if (row instanceof BControlPoint) {
            BAbstractProxyExt ext = ((BControlPoint)row).getProxyExt();
            if (ext instanceof BIAbBitProxyExt) {
               BIAbBitProxyExt bitExt = (BIAbBitProxyExt)ext;
               return new Integer(bitExt.getBit());
            }
         }

         return "";
      }

      /**
       * Reads the extension's "bit" property by name and copies it, so dialog edits do not touch
       * the live extension; non-bit rows load 0.
       */
      public BValue load(MgrEditRow row) {
         BComponent comp = row.getTarget();
         if (comp instanceof BControlPoint) {
            BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
            if (ext instanceof BIAbBitProxyExt) {
               return ext.get(ext.getProperty("bit")).newCopy();
            }
         }

         return BInteger.make(0);
      }

      /**
       * newValue must be a BInteger or the cast throws; rows without a bit extension are left
       * unchanged.
       */
      public void save(MgrEditRow row, BValue newValue, Context cx) {
         BComponent comp = row.getTarget();
         if (comp instanceof BControlPoint) {
            BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
            if (ext instanceof BIAbBitProxyExt) {
               BIAbBitProxyExt bitExt = (BIAbBitProxyExt)ext;
               bitExt.setBit(((BInteger)newValue).getInt());
            }
         }

      }

      @Override
      public String toDisplayString(Object row, Object cell, Context cx) {
         return isDefault(this, row) ? "" : super.toDisplayString(row, cell, cx);
      }

      /**
       * An editor is offered only when every selected row is a control point with a bit extension.
       * The slot path comes from the first row's extension.
       */
      public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor editor) {
         if (rows != null && rows.length > 0) {
            for(int i = 0; i < rows.length; ++i) {
               BComponent comp = rows[i].getTarget();
               if (!(comp instanceof BControlPoint)) {
                  return null;
               }

               BAbstractProxyExt ext = ((BControlPoint)comp).getProxyExt();
               if (!(ext instanceof BIAbBitProxyExt)) {
                  return null;
               }
            }

            BAbstractProxyExt ext = ((BControlPoint)rows[0].getTarget()).getProxyExt();
            Property[] slots = new Property[]{BControlPoint.proxyExt, ext.loadSlots().getProperty("bit")};
            return this.toFieldEditor(rows, col, editor, slots);
         } else {
            return null;
         }
      }

      public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor) throws Exception {
         if (rows != null && rows.length > 0) {
            BAbstractProxyExt ext = ((BControlPoint)rows[0].getTarget()).getProxyExt();
            Property[] slots = new Property[]{BControlPoint.proxyExt, ext.loadSlots().getProperty("bit")};
            this.fromFieldEditor(rows, col, editor, slots);
         }

      }

   }

   /**
    * A table row or edit row for which the column's get gives "" (its point has no bit or data
    * type) shows a blank cell.
    */
   static boolean isDefault(MgrColumn column, Object row) {
      // Edit rows are unwrapped to their target component, so that get sees the control point in
      // both the table and the edit dialog.
      return "".equals(column.get(row instanceof MgrEditRow ? ((MgrEditRow)row).getTarget() : row));
   }
}
