package com.welnodor.iqtcp.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqGenericDevice;
import com.welnodor.iqtcp.job.BIqLearnDeviceEntry;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;
import org.junit.jupiter.api.Test;

/**
 * The gateway device manager's own logic after Discover, without the workbench: the device each
 * learned entry is added as, and which learned entries match a device already there.
 */
class IqManagerTest
{
    /** Adds the entry as the first type the learn offers, its row filled by the learn. */
    static String add(BIqGatewayDeviceManager mgr, BIqLearnDeviceEntry entry) throws Exception
    {
        // Takes the first offered type, as a default add would.
        MgrTypeInfo[] types = mgr.getLearn().toTypes(entry);
        BIqDevice d = (BIqDevice)mgr.getModel().newInstance(types[0]);
        mgr.getLearn().toRow(entry, new MgrEditRow(d, entry, types));
        // Format: class, lan, os, model, version.
        return d.getClass().getSimpleName() + " " + d.getLan() + " " + d.getOs() + " " + d.getModel() + " " + d.getVersion();
    }

    @Test
    void gatewayLearnAddsAndMatchesDevices() throws Exception
    {
        BIqGatewayDeviceManager mgr = new BIqGatewayDeviceManager();
        assertEquals("BIq3Device 0 11 iq3 3.10", add(mgr, new BIqLearnDeviceEntry(0, 11, "Boiler 1", "3.10", 113)));
        assertEquals("BIqGenericDevice 2 7 iq2x 2.05", add(mgr, new BIqLearnDeviceEntry(2, 7, "AHU", "2.05", 58)));
        MgrLearn learn = mgr.getLearn();
        BIqGenericDevice there = new BIqGenericDevice();
        there.setLan(2);
        there.setOs(7);
        // Matching uses lan and os: the empty name and version still match, while os 8 does not.
        assertTrue(learn.isExisting(new BIqLearnDeviceEntry(2, 7, "", "", 58), there));
        assertFalse(learn.isExisting(new BIqLearnDeviceEntry(2, 8, "", "", 58), there));
    }
}
