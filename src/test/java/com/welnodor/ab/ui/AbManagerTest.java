/*
 * Tests the point and device managers through their models, with no workbench open. The helper
 * row17 walks every type a manager's model offers, makes row 17 of a float batch through that
 * model's three-argument newInstance, and turns each made point into one line of point class,
 * proxy ext class, data type and bit. Each expected list fixes both the offered types and their
 * order. A separate test loads rows in a set order to check that the bit and data type cells read
 * the row they are asked about, and the last test checks the device each gateway device type
 * makes.
 */
package com.welnodor.ab.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.ab.BAbGatewayDevice;
import com.welnodor.ab.enums.BAbDataTypeEnum;
import com.welnodor.ab.point.BAbBitPoint;
import com.welnodor.ab.point.BIAbBitProxyExt;
import java.util.ArrayList;
import java.util.List;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import org.junit.jupiter.api.Test;

/**
 * The managers' own logic, without the workbench: what the point managers' "New" batch makes for
 * each offered type, what the bit and data type cells show, and the point ext the gateway device
 * manager gives a new device.
 */
class AbManagerTest
{
    /**
     * Matches Model.newInstance(type, dataType, row), so each manager's own Model subclass can be
     * passed in as a method reference; row is the index within the batch.
     */
    interface BatchRow { BComponent make(MgrTypeInfo type, BAbDataTypeEnum dataType, int row) throws Exception; }

    /** Row 17 of a float batch of each new type: point, proxy ext, its dataType and bit if it has them. */
    static List<String> row17(BAbstractManager mgr, BatchRow batch) throws Exception
    {
        List<String> out = new ArrayList<>();
        for (MgrTypeInfo type : mgr.getModel().getNewTypes())
        {
            // The cast expects every offered type to make a BControlPoint; any other component
            // fails the test with a ClassCastException.
            BControlPoint p = (BControlPoint)batch.make(type, BAbDataTypeEnum.floatType, 17);
            BAbstractProxyExt ext = p.getProxyExt();
            String s = p.getClass().getSimpleName() + " " + ext.getClass().getSimpleName();
            // get returns null when the ext has no dataType property, so boolean and bit exts add
            // nothing. The PLC and SLC string exts also show none, while the Logix and Micro
            // string exts show floatType.
            if (ext.get("dataType") != null) s += " " + ext.get("dataType");
            // Only bit exts add the bit; at row 17 every expected list shows bit 1.
            if (ext instanceof BIAbBitProxyExt) s += " bit " + ((BIAbBitProxyExt)ext).getBit();
            out.add(s);
        }
        return out;
    }

    @Test
    void logixBatch() throws Exception
    {
        BAbLogixPointManager mgr = new BAbLogixPointManager();
        // Logix offers a single bit type, a BBooleanPoint, while PLC and SLC offer a writable and
        // a plain bit point.
        assertEquals(List.of("BBooleanPoint BAbBooleanProxyExt", "BBooleanWritable BAbBooleanProxyExt",
            "BBooleanPoint BAbBitProxyExt bit 1",
            "BNumericPoint BAbNumericProxyExt floatType", "BNumericWritable BAbNumericProxyExt floatType",
            "BEnumPoint BAbEnumProxyExt floatType", "BEnumWritable BAbEnumProxyExt floatType",
            "BStringPoint BAbStringProxyExt floatType"),
            row17(mgr, ((BAbLogixPointManager.Model)mgr.getModel())::newInstance));
    }

    @Test
    void microBatch() throws Exception
    {
        BAbMicroPointManager mgr = new BAbMicroPointManager();
        // Micro offers no plain boolean ext; its list starts with the two bit types, the writable
        // one first.
        assertEquals(List.of("BBooleanWritable BAbMicroBitProxyExt bit 1", "BBooleanPoint BAbMicroBitProxyExt bit 1",
            "BNumericPoint BAbMicroNumericProxyExt floatType", "BNumericWritable BAbMicroNumericProxyExt floatType",
            "BEnumPoint BAbMicroEnumProxyExt floatType", "BEnumWritable BAbMicroEnumProxyExt floatType",
            "BStringPoint BAbMicroStringProxyExt floatType"),
            row17(mgr, ((BAbMicroPointManager.Model)mgr.getModel())::newInstance));
    }

    @Test
    void plcBatch() throws Exception
    {
        BAbPlcPointManager mgr = new BAbPlcPointManager();
        assertEquals(List.of("BBooleanPoint BAbPlcBooleanProxyExt", "BBooleanWritable BAbPlcBooleanProxyExt",
            "BBooleanWritable BAbPlcBitProxyExt bit 1", "BBooleanPoint BAbPlcBitProxyExt bit 1",
            "BNumericPoint BAbPlcNumericProxyExt floatType", "BNumericWritable BAbPlcNumericProxyExt floatType",
            "BEnumPoint BAbPlcEnumProxyExt floatType", "BEnumWritable BAbPlcEnumProxyExt floatType",
            "BStringPoint BAbPlcStringProxyExt"),
            row17(mgr, ((BAbPlcPointManager.Model)mgr.getModel())::newInstance));
    }

    @Test
    void slcBatch() throws Exception
    {
        BAbSlcPointManager mgr = new BAbSlcPointManager();
        assertEquals(List.of("BBooleanPoint BAbSlcBooleanProxyExt", "BBooleanWritable BAbSlcBooleanProxyExt",
            "BBooleanWritable BAbSlcBitProxyExt bit 1", "BBooleanPoint BAbSlcBitProxyExt bit 1",
            "BNumericPoint BAbSlcNumericProxyExt floatType", "BNumericWritable BAbSlcNumericProxyExt floatType",
            "BEnumPoint BAbSlcEnumProxyExt floatType", "BEnumWritable BAbSlcEnumProxyExt floatType",
            "BStringPoint BAbSlcStringProxyExt"),
            row17(mgr, ((BAbSlcPointManager.Model)mgr.getModel())::newInstance));
    }

    @Test
    void cellsShowTheirOwnRow() throws Exception
    {
        BAbSlcPointManager mgr = new BAbSlcPointManager();
        BAbSlcPointManager.Model model = (BAbSlcPointManager.Model)mgr.getModel();
        // The bit type comes from its TYPE constant and the numeric type from Sys.loadType; row 5
        // sets the bit that is checked below.
        BControlPoint bit = (BControlPoint)model.newInstance(MgrTypeInfo.make(BAbBitPoint.TYPE), BAbDataTypeEnum.floatType, 5);
        BControlPoint num = (BControlPoint)model.newInstance(MgrTypeInfo.make(Sys.loadType(BNumericPoint.class)), BAbDataTypeEnum.longType, 0);
        // The rows carry only the point; their other two arguments are null.
        MgrEditRow bitRow = new MgrEditRow(bit, null, null), numRow = new MgrEditRow(num, null, null);
        // The table, after the numeric row was loaded last: the bit row still shows its bit.
        mgr.colBit.load(bitRow);
        mgr.colBit.load(numRow);
        // The value is read from the bit point through colBit.get, not from the last loaded row,
        // so the "5" matches the row index given to newInstance.
        assertEquals("5", mgr.colBit.toDisplayString(bit, mgr.colBit.get(bit), null));
        // The edit dialog, after the bit row was loaded last: the numeric row shows its data type.
        BValue dataType = mgr.colDataType.load(numRow), none = mgr.colDataType.load(bitRow);
        assertEquals("longType", mgr.colDataType.toDisplayString(numRow, dataType, null));
        // The bit point's ext has no data type, so its cell shows an empty string rather than a
        // value.
        assertEquals("", mgr.colDataType.toDisplayString(bitRow, none, null));
    }

    @Test
    void gatewayNewDevice() throws Exception
    {
        // Uses the one-argument newInstance, which takes only the type.
        MgrModel model = new BAbGatewayDeviceManager().getModel();
        List<String> made = new ArrayList<>();
        for (MgrTypeInfo type : model.getNewTypes())
        {
            BAbGatewayDevice d = (BAbGatewayDevice)model.newInstance(type);
            // The points ext a new device carries must have that same device as its parent.
            assertSame(d, d.getPoints().getParent());
            made.add(d.getClass().getSimpleName() + " " + d.getPoints().getClass().getSimpleName());
        }
        // The gateway manager offers exactly two device types, PLC first, each with its own kind
        // of points ext.
        assertEquals(List.of("BAbPlcDevice BAbPlcPointDeviceExt", "BAbSlcDevice BAbSlcPointDeviceExt"), made);
    }
}
