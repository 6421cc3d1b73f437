/*
 * Runs end-to-end tests of the IQ drivers against an IqStandIn on a loopback port, with a gateway
 * network and a TCP network both pointed at it. Each test first calls station() to seed iq, build
 * the station and wait for both connections. It then checks pings, polls, reads, writes, time sync
 * or poll group moves against the seeded values. Polling is driven by hand through Scheduler, so
 * every poll a test expects is one it made. The fields iq, runner and scheduler are the shared
 * state, and stop() tears the station and iq down after each test.
 */
package com.welnodor.iqtcp;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.iqtcp.comm.IqTCPCommReceiver;
import com.welnodor.iqtcp.comm.IqTCPSendRequest;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.group.BIqPollGroup;
import com.welnodor.iqtcp.license.BIqTcpLicenseService;
import com.welnodor.iqtcp.messages.IqReadRequest;
import com.welnodor.iqtcp.messages.IqReadResponse;
import com.welnodor.iqtcp.messages.IqReadSingleRequest;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqTuningPolicy;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.util.BBasicPollScheduler;
import com.tridium.basicdriver.util.BIBasicPollable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Station;
import javax.baja.sys.Sys;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.IqStandIn;
import standin.StationRunner;

/**
 * IQ jobs against the IQ controller stand-in: a gateway network with controller 11 behind it and a
 * TCP network with its own connection to controller 5, both on the stand-in's loopback port.
 * Behind the licence check, points join their device's poll groups as readSubscribed does for a
 * point the licence service accepted, and the gateway's groups are polled as the host's poll
 * scheduler polls them.
 */
class IqStationTest
{
    /**
     * G and T are the runner paths of the two devices: controller 11 behind the gateway network,
     * and controller 5 behind the TCP network.
     */
    static final String G = "IqGateway/dev11", T = "IqTcp/dev5";
    static final String[] SEEDS = { "cnc=7", "S1(V)=12.5", "I2(S)=I", "K3(V)=2", "D4(V)=\"Boiler\"",
        "@0.5/version=3.42", "@0.5/S1(V)=45.5" };

    /** The gateway's poll scheduler, run by the test: each poll() polls every subscribed group once. */
    static class Scheduler extends BBasicPollScheduler
    {
        /**
         * The empty override skips the superclass start, so no polling thread runs and polls
         * happen only when a test calls poll().
         */
        public void started() {}
        /**
         * A copy of pollables, so a poll that makes groups join or leave does not change the list
         * being iterated.
         */
        List<BIPollable> groups() { return new ArrayList<>(pollables); }
        /**
         * Each pollable is cast to BIBasicPollable, so any other kind would throw here; the
         * scheduler's own loop skips such pollables instead.
         */
        void poll() { for (BIPollable g : groups()) ((BIBasicPollable)g).poll(); }
    }

    /**
     * Set only once station() runs, hence the null check in stop().
     */
    IqStandIn iq;
    StationRunner runner = new StationRunner();
    Scheduler scheduler = new Scheduler();

    /** Starts the stand-in with the base seeds and these, and the station, and waits for both sockets. */
    void station(String... seeds) throws Exception
    {
        // Base seeds come first and the test's extras after them. pollGroupsReadEveryPointKind
        // passes D4(V) again and then reads the later value.
        List<String> all = new ArrayList<>(List.of(SEEDS));
        all.addAll(List.of(seeds));
        iq = new IqStandIn(all.toArray(new String[0]));
        // Both the gateway and the TCP device get this address, using the port returned by
        // iq.start(0).
        String address = "ipAddress=127.0.0.1:" + iq.start(0);
        // With responseTimeout=300 and retryCount=0, an unanswered request gives up after one 300
        // ms wait, which keeps the silent tests short.
        runner.load("IqGateway com.welnodor.iqtcp.BIqTcpGateway responseTimeout=300 retryCount=0 " + address);
        runner.load(G + " com.welnodor.iqtcp.BIq3Device os=11");
        point(G, "num javax.baja.control.BNumericWritable BIqNumericProxyExt S1(V)");
        point(G, "bool javax.baja.control.BBooleanPoint BIqBooleanProxyExt I2(S)");
        point(G, "mode javax.baja.control.BEnumPoint BIqEnumProxyExt K3(V)");
        point(G, "text javax.baja.control.BStringPoint BIqStringProxyExt D4(V)");
        // No seed supplies S9(V); pollFailsPointTheControllerDoesNotHold depends on that.
        point(G, "gone javax.baja.control.BNumericPoint BIqNumericProxyExt S9(V)");
        runner.load("IqTcp com.welnodor.iqtcp.BIqTcpNetwork responseTimeout=300 retryCount=0");
        runner.load(T + " com.welnodor.iqtcp.BIqTcpDevice os=5 " + address);
        point(T, "num javax.baja.control.BNumericWritable BIqNumericProxyExt S1(V)");
        // Set before runner.start(), so the gateway's poll groups subscribe to this hand-driven
        // scheduler. The TCP network keeps its own scheduler.
        gateway().set(BBasicNetwork.pollScheduler, scheduler, null);
        runner.start();
        // Waits until both comm receivers are in the state socketOpen checks for, so the test's
        // first request does not race the connect.
        waitFor(() -> socketOpen(gateway().getComm().getCommReceiver()) && socketOpen(tcp().getComm().getCommReceiver()));
    }

    /** A point "name pointClass proxyExtClass item" on the device. */
    void point(String device, String spec) throws Exception
    {
        // Splits on single spaces into name, point class, proxy ext class and item. For example,
        // "num javax.baja.control.BNumericWritable BIqNumericProxyExt S1(V)" loads G/points/num
        // with a BIqNumericProxyExt whose item is S1(V). An item containing a space would be cut.
        String[] w = spec.split(" ");
        runner.load(device + "/points/" + w[0] + " " + w[1]);
        runner.load(device + "/points/" + w[0] + "/proxyExt com.welnodor.iqtcp.point." + w[2] + " item=" + w[3]);
    }

    static boolean socketOpen(Object receiver) { return ((IqTCPCommReceiver)receiver).getSocketState() == 2; }

    BIqTcpGateway gateway() { return (BIqTcpGateway)runner.resolve("IqGateway"); }
    BIqDevice device(String path) { return (BIqDevice)runner.resolve(path); }
    BIqTcpDevice tcp() { return (BIqTcpDevice)runner.resolve(T); }
    BIqProxyExt ext(String device, String point) { return (BIqProxyExt)runner.resolve(device + "/points/" + point + "/proxyExt"); }
    String out(String device, String point) { return ((BControlPoint)runner.resolve(device + "/points/" + point)).getOut().toString(); }
    String cmd(String command) { return runner.command(command); }

    /** The device takes the points into its poll groups, as readSubscribed does for accepted points. */
    void pollGroups(String device, String... points)
    {
        // subcribeToPollGroup is called directly because the licence service refuses the points,
        // so readSubscribed would leave every group empty.
        for (String p : points) device(device).subcribeToPollGroup(ext(device, p));
    }

    static void waitFor(BooleanSupplier done) throws Exception
    {
        // Checks up to 50 times, 100 ms apart (about 5 s), then asserts once more so a success on
        // the last wait still passes.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    @AfterEach
    void stop()
    {
        // Stops the station from its root before closing iq, so the driver's sockets end first.
        Station.stop((BComponent)runner.resolve(""));
        if (iq != null) iq.close();
    }

    @Test
    void licenceServiceIsInstalledAndRefusesPoints() throws Exception
    {
        station();
        // The licence service sits at services/TrendService and is the same object Sys returns for
        // its type.
        assertSame(Sys.getService(BIqTcpLicenseService.TYPE), runner.resolve("services/TrendService"));
        assertEquals("none", ((BIqTcpLicenseService)runner.resolve("services/TrendService")).getLicensedCount().getTag());
        BIqProxyExt ext = ext(G, "num");
        assertTrue(ext.getStatus().isFault());
        assertTrue(ext.getFaultCause().contains("licence"), ext.getFaultCause());
        // A refused point joins no group, and unsubscribing it leaves the group list empty too.
        assertTrue(scheduler.groups().isEmpty());
        ((BControlPoint)ext.getParentPoint()).unsubscribe();
        assertTrue(scheduler.groups().isEmpty());
    }

    @Test
    void gatewayConnectsAndPingReadsCnc() throws Exception
    {
        station();
        // cnc stays 0 until a ping reads the seeded 7. waitFor is used because the value lands
        // after the invoke returns.
        assertEquals(0, gateway().getCnc());
        assertEquals("ok", cmd("invoke IqGateway ping"));
        waitFor(() -> gateway().getCnc() == 7);
        assertEquals("ok", gateway().getHealth());
    }

    @Test
    void addressOfAHostThatDoesNotResolveServesAsAMapKey()
    {
        // The .invalid domain never resolves, so this checks that BIqIpAddress equality and
        // hashing work without a resolved host.
        assertTrue(new HashSet<>(List.of(BIqIpAddress.make("nohost.invalid", 10101))).contains(BIqIpAddress.make("nohost.invalid", 10101)));
    }

    @Test
    void devicePingSetsModelAndVersion() throws Exception
    {
        station();
        assertEquals("ok", cmd("invoke " + G + " ping"));
        assertEquals("ok", cmd("invoke " + T + " ping"));
        assertEquals("iq3", device(G).getModel().getTag());
        // G reports 3.10 while T reports the @0.5/ version 3.42, so each device reads its own
        // controller.
        assertEquals("3.10", device(G).getVersion());
        assertTrue(device(G).isConnected());
        assertEquals("iq3", tcp().getModel().getTag());
        assertEquals("3.42", tcp().getVersion());
        assertTrue(tcp().isConnected());
    }

    @Test
    void pollGroupsReadEveryPointKind() throws Exception
    {
        // The extra seed holds a comma, to check the string comes through whole rather than split
        // at it.
        station("D4(V)=\"Boiler, 2\"");
        pollGroups(G, "num", "bool", "mode", "text");
        // The device is not connected yet, so this first poll pings it; only the second poll reads
        // the values asserted below.
        scheduler.poll();
        assertTrue(device(G).isConnected(), "a device not yet connected is pinged by its first poll");
        scheduler.poll();
        assertEquals("12.5 {ok}", out(G, "num"));
        assertEquals("true {ok}", out(G, "bool"));
        assertEquals("2 {ok}", out(G, "mode"));
        assertEquals("Boiler, 2 {ok}", out(G, "text"));
    }

    @Test
    void forceReadReadsOnePoint() throws Exception
    {
        station();
        cmd("invoke " + T + " ping");
        assertEquals("ok", cmd("invoke " + T + "/points/num/proxyExt forceRead"));
        assertEquals("45.5 {ok}", out(T, "num"));
        assertEquals("", ext(T, "num").getFaultCause());
        // sendIqMessage is called synchronously and returns the parsed response, whose field V
        // holds the value read.
        assertEquals("45.5", ((IqReadResponse)tcp().sendIqMessage(new IqReadRequest(tcp(), "S1(V)"))).getStringValue("V"));
    }

    @Test
    void sendRequestWaitsNoLongerThanAskedWhileTheTransmitBlocks() throws Exception
    {
        station();
        iq.silent(true);
        // With iq silent, running this request blocks its thread until the 3000 ms timeout.
        IqTCPSendRequest req = new IqTCPSendRequest(tcp(), new IqReadSingleRequest(tcp(), "S1(V)"), BRelTime.make(3000), 0);
        Thread sender = new Thread(req);
        sender.start();
        // Lets the sender thread get into its transmit before getResponse is called.
        Thread.sleep(300);
        long start = System.currentTimeMillis();
        assertNull(req.getResponse(100));
        // getResponse(100) must come back within 1500 ms even though the transmit can wait up to
        // 3000 ms.
        assertTrue(System.currentTimeMillis() - start < 1500);
        // Waits out the rest of the sender's timeout so the thread ends before stop().
        sender.join();
    }

    @Test
    void writesLandWithAndWithoutPin() throws Exception
    {
        // Controller 5 requires PIN 1234: T sets it before its ping, while G writes with no PIN.
        station("@0.5/pin=1234");
        cmd("invoke " + G + " ping");
        cmd("set " + T + " pin=1234");
        cmd("invoke " + T + " ping");
        assertEquals("ok", cmd("invoke " + G + "/points/num set 20.25"));
        assertEquals("ok", cmd("invoke " + T + "/points/num set 7"));
        // The TCP write of 7 is recorded by iq as 7.0, while the gateway's 20.25 keeps its form.
        waitFor(() -> "20.25".equals(iq.value("S1(V)")) && "7.0".equals(iq.value("@0.5/S1(V)")));
        // ACK: the write is ok and the subscribed point is read back
        waitFor(() -> ext(G, "num").getReadValue().toString().equals("20.25 {ok}") && ext(T, "num").getReadValue().toString().equals("7.0 {ok}"));
        assertEquals("20.25 {ok}", ext(G, "num").getWriteValue().toString());
        assertEquals("7.0 {ok}", ext(T, "num").getWriteValue().toString());
    }

    @Test
    void writeWithoutValidPinGetsNak() throws Exception
    {
        station("@0.5/pin=1234");
        cmd("invoke " + T + " ping");
        cmd("invoke " + T + "/points/num set 7");
        waitFor(() -> ext(T, "num").getWriteValue().getStatus().isFault());
        assertEquals("Write refused: a valid PIN is required", ext(T, "num").getFaultCause());
        // The refused write leaves the controller at its seeded 45.5.
        assertEquals("45.5", iq.value("@0.5/S1(V)"));
    }

    @Test
    void pollsWithoutReplyPingAndTheDeviceGoesDown() throws Exception
    {
        station();
        pollGroups(G, "num");
        cmd("invoke " + G + " ping");
        iq.silent(true);
        // With retryCount 0 this poll times out after 300 ms; one miss leaves the device
        // connected, and the second poll marks it down.
        scheduler.poll();
        assertTrue(device(G).isConnected(), "one missed poll is not yet a failure");
        scheduler.poll();
        assertFalse(device(G).isConnected());
        assertTrue(device(G).isDown());
        assertEquals("fail: No response from the controller", device(G).getHealth());
    }

    @Test
    void pollFailsPointTheControllerDoesNotHold() throws Exception
    {
        station();
        pollGroups(G, "num", "gone");
        cmd("invoke " + G + " ping");
        scheduler.poll();
        assertEquals("12.5 {ok}", out(G, "num"));
        assertTrue(ext(G, "gone").getStatus().isFault());
        // num reads in the same poll, so an item missing from the controller fails only its own
        // point.
        assertEquals("The point does not exist in the controller", ext(G, "gone").getFaultCause());
    }

    @Test
    void timeSyncSendsControllerClock() throws Exception
    {
        station();
        // Matches a T1 record with numeric H, N, D and M fields, a two-digit Y and a W from 1 to
        // 7.
        String clock = "T1\\(H=\\d+,N=\\d+,D=\\d+,M=\\d+,Y=\\d\\d,W=[1-7]\\)";
        cmd("invoke " + G + " ping");
        cmd("set " + G + " enableAutoTimeSynch=true");
        // A 200 ms interval trigger makes the gateway's sync fire well within waitFor's roughly 5
        // s.
        cmd("set IqGateway/timeSync/syncTime triggerMode=interval=200");
        waitFor(() -> iq.value("T") != null);
        assertTrue(iq.value("T").matches(clock), iq.value("T"));
        cmd("invoke " + T + " ping");
        // T's sync is invoked as an action rather than by a trigger.
        assertEquals("ok", cmd("invoke " + T + " synchTimeToController"));
        waitFor(() -> iq.value("@0.5/T") != null);
        assertTrue(iq.value("@0.5/T").matches(clock), iq.value("@0.5/T"));
    }

    @Test
    void tuningPolicyChangeMovesPointsToMatchingPollGroup() throws Exception
    {
        station();
        pollGroups(G, "num");
        // The default tuning policy polls at normal, so the point lands in a normal group.
        assertEquals(BPollFrequency.normal, scheduler.groups().get(0).getPollFrequency());
        ((BIqTuningPolicy)gateway().getTuningPolicies().getDefaultPolicy()).setPollFrequency(BPollFrequency.fast);
        // Setting the policy's frequency pulls the point from its group at once, and the emptied
        // group leaves the scheduler.
        assertTrue(scheduler.groups().isEmpty(), "the point has left its normal group, which then unsubscribes");
        // readSubscribed runs again and the licence refuses the point; an accepted point rejoins:
        pollGroups(G, "num");
        assertEquals(1, scheduler.groups().size());
        // Rejoining after the change puts the point in a single group polled at fast.
        assertEquals(BPollFrequency.fast, ((BIqPollGroup)scheduler.groups().get(0)).getPollFrequency());
    }
}
