/*
 * Builds a station by hand from component objects and starts it against a port where nothing
 * listens. The station holds a services folder with a user service, a Logix network with a
 * responseTimeout of 500, one device and one numeric point on tag Speed. One test checks the
 * licence service the station starts with and that it refuses the point; the other checks that a
 * ping with no PLC marks the device down. stop() stops the same root after each test.
 */
package com.welnodor.ab;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.ab.license.BAbLicenseService;
import com.welnodor.ab.point.BAbNumericProxyExt;
import java.net.ServerSocket;
import javax.baja.control.BNumericPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Station;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A station as the host joins it: services with a user service, a Logix network, a device, a point. */
class AbStationTest
{
    BComponent root = new BComponent();
    BAbLogixNetwork network = new BAbLogixNetwork();
    BAbLogixDevice device = new BAbLogixDevice();
    BNumericPoint point = new BNumericPoint();
    BAbNumericProxyExt ext = new BAbNumericProxyExt();

    void start(int port) throws Exception
    {
        BFolder services = new BFolder();
        root.add("services", services);
        services.add("UserService", new BUserService());
        root.add("AbNetwork", network);
        network.setResponseTimeout(BRelTime.make(500));
        network.add("plc", device);
        device.setIpAddress("127.0.0.1");
        device.setIpPort(port);
        ext.setTagName("Speed");
        point.setProxyExt(ext);
        device.getPoints().add("speed", point);
        Station.start(root);
    }

    /**
     * Opens a server socket on an ephemeral port and closes it at once, so the test has a port
     * number with nothing listening on it.
     */
    static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    @AfterEach
    void stop() { Station.stop(root); }

    @Test
    void licenceServiceIsInstalledAndRefusesPoints() throws Exception
    {
        start(freePort());
        assertNotNull(Sys.getService(BAbLicenseService.TYPE));
        // Subscribing asks for the point to be polled. The licence service is expected to fail the
        // ext with a licence message, and the device's poll scheduler then never holds the ext.
        point.subscribe();
        assertTrue(ext.getStatus().isFault());
        assertTrue(ext.getFaultCause().contains("licence"), ext.getFaultCause());
        assertFalse(device.getPollScheduler().isSubscribed(ext));
    }

    @Test
    void pingWithoutPlcFailsWithNoResponse() throws Exception
    {
        start(freePort());
        // With no listener the ping fails: the device goes down, the health text records the
        // missing response, and the session handle is left as the empty string.
        device.doPing();
        assertTrue(device.isDown());
        assertEquals("fail: No response from the device", device.getHealth());
        assertEquals("", device.getSessionHandle());
    }
}
