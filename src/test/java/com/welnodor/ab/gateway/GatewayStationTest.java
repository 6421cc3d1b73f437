/*
 * Drives a gateway network through the StationRunner against a PlcStandIn that answers as a bridge
 * with an SLC at node 10 and a PLC-5 at node 2. Each test calls start() with seed values and point
 * lines, then connect() to ping the gateway and both devices. Helpers resolve points, run poll and
 * set commands by path, and wait against a deadline. The tests cover pings and name uploads, reads
 * of each point kind and of timer, counter and control attributes, bits through poll groups,
 * writes that land and read back, declined writes, regrouping after a tag rename, PCCC error text
 * and recovery after a silent period.
 */
package com.welnodor.ab.gateway;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.ab.BAbGateway;
import com.welnodor.ab.BAbGatewayDevice;
import com.welnodor.ab.BAbPlcDevice;
import com.welnodor.ab.BAbSlcDevice;
import com.welnodor.ab.comm.AbTCPCommReceiver;
import com.welnodor.ab.point.BAbPlcBitProxyExt;
import com.welnodor.ab.point.BAbSlcBitProxyExt;
import com.welnodor.ab.point.BPlcPollGroup;
import com.welnodor.ab.point.BSlcPollGroup;
import java.util.function.BooleanSupplier;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Station;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.PlcStandIn;
import standin.StationRunner;

/**
 * A gateway network with a PLC-5 node and an SLC node, built and started as the station runner does,
 * against the PLC stand-in on a free loopback port. The licence service refuses every point, so reads
 * start behind it with poll() on the proxy ext or its poll group, as the host's poll scheduler does.
 */
class GatewayStationTest
{
    static final String SLC = "gw/slc", PLC = "gw/plc";

    StationRunner runner = new StationRunner();
    PlcStandIn plc;
    BAbGateway gateway;

    /** Starts the stand-in with the seeds and a station with the gateway, its two devices and the given lines. */
    void start(String seeds, String... lines) throws Exception
    {
        // A seed prefixed with @node/ belongs to that node. The fixed seeds give the bridge's
        // model and each node's type and name, and trim then split mean an empty seed string adds
        // nothing.
        plc = new PlcStandIn(("model=DHplus-Bridge @10/type=slc @10/name=SLC_LINE1 @2/type=plc5 @2/name=PLC5_PRESS " + seeds).trim().split("\\s+"));
        int port = plc.start(0);
        runner.load("gw com.welnodor.ab.BAbGateway ipAddress=127.0.0.1 ipPort=" + port + " responseTimeout=500 retryCount=0");
        runner.load(SLC + " com.welnodor.ab.BAbSlcDevice slot=3 channel=a node=10");
        // Only the PLC-5 polls fast, which the rename test relies on when it sleeps past one poll
        // cycle.
        runner.load(PLC + " com.welnodor.ab.BAbPlcDevice slot=3 channel=b node=2 pollFrequency=fast");
        for (String line : lines) runner.load(line);
        runner.start();
        gateway = (BAbGateway)runner.resolve("gw");
        AbTCPCommReceiver receiver = (AbTCPCommReceiver)gateway.getComm().getCommReceiver();
        // start() returns once the socket is open, before any ping has been sent.
        waitFor(receiver::isConnected);
    }

    /**
     * Pings the gateway and both devices: a session, then a connection to each node. Pinged again
     * if the steady-state pings, sent before the socket was open, cleared the session meanwhile.
     * Returns once the model and device names the pings upload (asynchronously) are shown.
     */
    void connect() throws InterruptedException
    {
        waitFor(() -> runner.command("invoke gw ping").equals("ok") && runner.command("invoke " + SLC + " ping").equals("ok")
            && runner.command("invoke " + PLC + " ping").equals("ok")
            && !device(SLC).getConnectionId().isEmpty() && !device(PLC).getConnectionId().isEmpty());
        waitFor(() -> !gateway.getModel().isEmpty() && !device(SLC).getDeviceName().isEmpty() && !device(PLC).getDeviceName().isEmpty());
    }

    @AfterEach
    void stop()
    {
        Station.stop((BComponent)runner.resolve(""));
        if (plc != null) plc.close();
    }

    /**
     * Gives two load lines, one for the control point and one for its proxyExt, joined by a
     * newline; lines() splits them apart again for start().
     */
    static String point(String path, String pointType, String extType, String props)
    {
        return path + " javax.baja.control." + pointType + "\n" + path + "/proxyExt com.welnodor.ab.point." + extType + " " + props;
    }

    /**
     * Joins every point() result and splits on newlines, so each control point and proxyExt
     * becomes its own load line.
     */
    static String[] lines(String... points) { return String.join("\n", points).split("\n"); }

    BAbGatewayDevice device(String path) { return (BAbGatewayDevice)runner.resolve(path); }

    BProxyExt ext(String path) { return (BProxyExt)runner.resolve(path + "/proxyExt"); }

    String out(String path) { return ((BControlPoint)runner.resolve(path)).getOut().toString(); }

    /**
     * Runs the runner's poll command on the ext and returns the parent point's out, which the
     * tests expect to show the result once the command returns.
     */
    String poll(String path)
    {
        runner.command("poll " + path + "/proxyExt");
        return out(path);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException { waitFor(3000, condition); }

    /**
     * Rechecks every 20 ms and fails with "timed out" once the deadline passes before the
     * condition holds; the one-argument form waits up to 3 s.
     */
    static void waitFor(long ms, BooleanSupplier condition) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end, "timed out");
    }

    /**
     * Sets a writable point with its set action and waits for the stand-in word to show it and for the
     * proxy ext to read it back (a subscribed point polls after a good write).
     */
    void write(String path, String value, String key, String landed, String readBack) throws InterruptedException
    {
        // A null key skips the check of the PLC's word, and only the read back through the ext is
        // awaited.
        assertEquals("ok", runner.command("invoke " + path + " set " + value));
        if (key != null) waitFor(() -> landed.equals(plc.value(key)));
        waitFor(() -> ext(path).getReadValue().toString().equals(readBack));
    }

    @Test
    void gatewayPingRegistersSessionAndUploadModelShowsModel() throws Exception
    {
        start("");
        // The ping registers a session and sets health to ok; the model arrives later, so the test
        // waits for it.
        assertEquals("ok", runner.command("invoke gw ping"));
        assertFalse(gateway.getSessionHandle().isEmpty());
        assertEquals("ok", gateway.getHealth());
        waitFor(() -> gateway.getModel().equals("DHplus-Bridge"));

        // Clearing the model and invoking uploadModel must bring the same name back from the
        // bridge.
        runner.command("set gw model=");
        runner.command("invoke gw uploadModel");
        waitFor(() -> gateway.getModel().equals("DHplus-Bridge"));
    }

    @Test
    void devicePingOpensConnectionAndUploadDeviceNameShowsName() throws Exception
    {
        start("");
        connect();
        waitFor(() -> device(SLC).getDeviceName().equals("SLC_LINE1") && device(PLC).getDeviceName().equals("PLC5_PRESS"));
        // Each node gets a connection of its own, so the two ids differ.
        assertNotEquals(device(SLC).getConnectionId(), device(PLC).getConnectionId());

        // The names are cleared and uploaded again, to show that uploadDeviceName fetches them by
        // itself and not only through a ping.
        runner.command("set " + SLC + " deviceName=");
        runner.command("set " + PLC + " deviceName=");
        runner.command("invoke " + SLC + " uploadDeviceName");
        runner.command("invoke " + PLC + " uploadDeviceName");
        waitFor(() -> device(SLC).getDeviceName().equals("SLC_LINE1") && device(PLC).getDeviceName().equals("PLC5_PRESS"));
    }

    @Test
    void slcNumericBooleanEnumAndStringPointsRead() throws Exception
    {
        start("@10/N7:0=-2 @10/F8:0=1.5 @10/N7:2=1 @10/N7:3=2",
            lines(point(SLC + "/points/n", "BNumericPoint", "BAbSlcNumericProxyExt", "tagName=N7:0 dataType=integerType"),
                point(SLC + "/points/f", "BNumericPoint", "BAbSlcNumericProxyExt", "tagName=F8:0 dataType=floatType"),
                point(SLC + "/points/b", "BBooleanPoint", "BAbSlcBooleanProxyExt", "tagName=N7:2"),
                point(SLC + "/points/e", "BEnumPoint", "BAbSlcEnumProxyExt", "tagName=N7:3"),
                point(SLC + "/points/s", "BStringPoint", "BAbSlcStringProxyExt", "tagName=N7:0")));
        // The licence fault is already set when the station starts, before any ping; the reads
        // below start with poll instead.
        assertTrue(ext(SLC + "/points/n").getFaultCause().contains("licence"));
        connect();
        assertEquals("-2.0 {ok}", poll(SLC + "/points/n"));
        assertEquals("1.5 {ok}", poll(SLC + "/points/f"));
        // N7:2 holds 1, so the boolean ext reads true. The string ext on N7:0 then shows the
        // integer as -2, without the numeric ext's decimal.
        assertEquals("true {ok}", poll(SLC + "/points/b"));
        assertEquals("2 {ok}", poll(SLC + "/points/e"));
        assertEquals("-2 {ok}", poll(SLC + "/points/s"));
    }

    @Test
    void slcTimerCounterAndControlAttributesRead() throws Exception
    {
        String[] attributes = {"T4:0.ACC", "T4:0.PRE", "T4:0.DN", "T4:0.EN", "T4:0.TT", "C5:0.ACC", "C5:0.PRE", "C5:0.CU", "C5:0.CD",
            "C5:0.OV", "C5:0.UN", "C5:0.DN", "R6:0.LEN", "R6:0.POS", "R6:0.EN", "R6:0.EU", "R6:0.DN", "R6:0.EM", "R6:0.ER", "R6:0.UL",
            "R6:0.IN", "R6:0.FD"};
        String[] expected = {"42.0", "100.0", "true", "true", "false", "3.0", "9.0", "true", "false",
            "true", "false", "false", "12.0", "4.0", "false", "true", "true", "false", "true", "false",
            "true", "false"};
        String[] points = new String[attributes.length];
        // An expected value ending in .0 picks a numeric ext with integerType, and the rest pick a
        // boolean ext. Attributes left out of the seeds, such as T4:0.TT, are expected to read
        // false.
        for (int i = 0; i < attributes.length; i++)
            points[i] = expected[i].endsWith(".0")
                ? point(SLC + "/points/a" + i, "BNumericPoint", "BAbSlcNumericProxyExt", "tagName=" + attributes[i] + " dataType=integerType")
                : point(SLC + "/points/a" + i, "BBooleanPoint", "BAbSlcBooleanProxyExt", "tagName=" + attributes[i]);
        start("@10/T4:0.ACC=42 @10/T4:0.PRE=100 @10/T4:0.DN=1 @10/T4:0.EN=1 @10/C5:0.ACC=3 @10/C5:0.PRE=9 @10/C5:0.CU=1 @10/C5:0.OV=1"
            + " @10/R6:0.LEN=12 @10/R6:0.POS=4 @10/R6:0.EU=1 @10/R6:0.DN=1 @10/R6:0.ER=1 @10/R6:0.IN=1", lines(points));
        connect();
        for (int i = 0; i < attributes.length; i++)
            assertEquals(expected[i] + " {ok}", poll(SLC + "/points/a" + i), attributes[i]);
    }

    @Test
    void slcBitsReadThroughPollGroup() throws Exception
    {
        start("@10/B3:0=9",
            lines(point(SLC + "/points/b0", "BBooleanPoint", "BAbSlcBitProxyExt", "tagName=B3:0 bit=0"),
                point(SLC + "/points/b1", "BBooleanPoint", "BAbSlcBitProxyExt", "tagName=B3:0 bit=1"),
                point(SLC + "/points/b3", "BBooleanPoint", "BAbSlcBitProxyExt", "tagName=B3:0 bit=3")));
        connect();
        // B3:0 holds 9, binary 1001: bits 0 and 3 are set and bit 1 is clear, and all three are
        // read by one group poll.
        BSlcPollGroup group = new BSlcPollGroup((BAbSlcDevice)device(SLC), "B3:0");
        for (String b : new String[] {"b0", "b1", "b3"}) group.registerProxy((BAbSlcBitProxyExt)ext(SLC + "/points/" + b));
        group.poll();
        assertEquals("true {ok}", out(SLC + "/points/b0"));
        assertEquals("false {ok}", out(SLC + "/points/b1"));
        assertEquals("true {ok}", out(SLC + "/points/b3"));
    }

    @Test
    void slcNumericEnumAndBitWritesLandAndReadBack() throws Exception
    {
        // Tags may be given in lower case, as n7:1 and b3:0, and the writes still land on N7:1 and
        // B3:0.
        start("@10/N7:1=0 @10/F8:0=0 @10/F8:1=0 @10/F8:2=0 @10/O:0.0=0 @10/N7:3=0 @10/B3:0=9 @10/N7:4=1",
            lines(point(SLC + "/points/n", "BNumericWritable", "BAbSlcNumericProxyExt", "tagName=n7:1 dataType=integerType"),
                point(SLC + "/points/f", "BNumericWritable", "BAbSlcNumericProxyExt", "tagName=F8:0 dataType=floatType"),
                point(SLC + "/points/l", "BNumericWritable", "BAbSlcNumericProxyExt", "tagName=F8:1 dataType=longType"),
                point(SLC + "/points/o", "BNumericWritable", "BAbSlcNumericProxyExt", "tagName=O:0.0 dataType=integerType"),
                point(SLC + "/points/e", "BEnumWritable", "BAbSlcEnumProxyExt", "tagName=N7:3"),
                point(SLC + "/points/el", "BEnumWritable", "BAbSlcEnumProxyExt", "tagName=F8:2 dataType=longType"),
                point(SLC + "/points/b3", "BBooleanWritable", "BAbSlcBitProxyExt", "tagName=b3:0 bit=3"),
                point(SLC + "/points/b1", "BBooleanWritable", "BAbSlcBitProxyExt", "tagName=b3:0 bit=1"),
                point(SLC + "/points/nb", "BBooleanWritable", "BAbSlcBitProxyExt", "tagName=N7:4 bit=3")));
        connect();
        write(SLC + "/points/n", "-77", "@10/N7:1", "-77", "-77.0 {ok}");
        write(SLC + "/points/f", "0.25", "@10/F8:0", "0.25", "0.25 {ok}");
        write(SLC + "/points/l", "70000", null, null, "70000.0 {ok}");
        // O:0.0 is an output word, written here through an integerType numeric ext.
        write(SLC + "/points/o", "6", "@10/O:0.0", "6", "6.0 {ok}");
        write(SLC + "/points/e", "4", "@10/N7:3", "4", "4 {ok}");
        write(SLC + "/points/el", "5", null, null, "5 {ok}");
        // A bit write changes one bit of the word: B3:0 goes from 9 to 1 when bit 3 clears, then
        // from 1 to 3 when bit 1 sets. N7:4 goes from 1 to 9 with bit 3, so bit points also work
        // on integer words.
        write(SLC + "/points/b3", "false", "@10/B3:0", "1", "false {ok}");
        write(SLC + "/points/b1", "true", "@10/B3:0", "3", "true {ok}");
        write(SLC + "/points/nb", "true", "@10/N7:4", "9", "true {ok}");
    }

    @Test
    void plcNumericBooleanEnumAndStringPointsRead() throws Exception
    {
        start("@2/N7:0=-3 @2/F8:0=2.5 @2/N7:2=1 @2/N7:3=2",
            lines(point(PLC + "/points/n", "BNumericPoint", "BAbPlcNumericProxyExt", "tagName=N7:0 dataType=integerType"),
                point(PLC + "/points/f", "BNumericPoint", "BAbPlcNumericProxyExt", "tagName=F8:0 dataType=floatType"),
                point(PLC + "/points/b", "BBooleanPoint", "BAbPlcBooleanProxyExt", "tagName=N7:2"),
                point(PLC + "/points/e", "BEnumPoint", "BAbPlcEnumProxyExt", "tagName=N7:3"),
                point(PLC + "/points/s", "BStringPoint", "BAbPlcStringProxyExt", "tagName=N7:0")));
        connect();
        assertEquals("-3.0 {ok}", poll(PLC + "/points/n"));
        assertEquals("2.5 {ok}", poll(PLC + "/points/f"));
        assertEquals("true {ok}", poll(PLC + "/points/b"));
        assertEquals("2 {ok}", poll(PLC + "/points/e"));
        assertEquals("-3 {ok}", poll(PLC + "/points/s"));
    }

    @Test
    void plcBitsZeroTo31ReadThroughPollGroup() throws Exception
    {
        // Bits 16 and up fall in the next word. B3:0 = 5 sets bits 0 and 2. B3:1 = -32766 is
        // 0x8002 as a 16-bit word, so bit 17 (its bit 1) and bit 31 (its bit 15) read true and bit
        // 16 reads false.
        int[] bits = {0, 1, 2, 16, 17, 31};
        String[] points = new String[bits.length];
        for (int i = 0; i < bits.length; i++)
            points[i] = point(PLC + "/points/b" + bits[i], "BBooleanPoint", "BAbPlcBitProxyExt", "tagName=B3:0 bit=" + bits[i]);
        start("@2/B3:0=5 @2/B3:1=-32766", lines(points));
        connect();
        BPlcPollGroup group = new BPlcPollGroup((BAbPlcDevice)device(PLC), "B3:0");
        for (int b : bits) group.registerProxy((BAbPlcBitProxyExt)ext(PLC + "/points/b" + b));
        group.poll();
        String[] expected = {"true", "false", "true", "false", "true", "true"};
        for (int i = 0; i < bits.length; i++)
            assertEquals(expected[i] + " {ok}", out(PLC + "/points/b" + bits[i]), "bit " + bits[i]);
    }

    @Test
    void plcNumericEnumAndBitWritesLandAndReadBack() throws Exception
    {
        // B3:1 is seeded with 2 only so it can be checked unchanged after the writes to bits of
        // B3:0.
        start("@2/N7:0=0 @2/F8:0=0 @2/F8:1=0 @2/F8:2=0 @2/F8:3=0 @2/N7:3=0 @2/B3:0=5 @2/B3:1=2",
            lines(point(PLC + "/points/n", "BNumericWritable", "BAbPlcNumericProxyExt", "tagName=N7:0 dataType=integerType"),
                point(PLC + "/points/f", "BNumericWritable", "BAbPlcNumericProxyExt", "tagName=F8:0 dataType=floatType"),
                point(PLC + "/points/lf", "BNumericWritable", "BAbPlcNumericProxyExt", "tagName=f8:2 dataType=floatType"),
                point(PLC + "/points/l", "BNumericWritable", "BAbPlcNumericProxyExt", "tagName=F8:1 dataType=longType"),
                point(PLC + "/points/e", "BEnumWritable", "BAbPlcEnumProxyExt", "tagName=N7:3"),
                point(PLC + "/points/el", "BEnumWritable", "BAbPlcEnumProxyExt", "tagName=F8:3 dataType=longType"),
                point(PLC + "/points/b2", "BBooleanWritable", "BAbPlcBitProxyExt", "tagName=B3:0 bit=2"),
                point(PLC + "/points/b3", "BBooleanWritable", "BAbPlcBitProxyExt", "tagName=B3:0 bit=3")));
        connect();
        write(PLC + "/points/n", "321", "@2/N7:0", "321", "321.0 {ok}");
        write(PLC + "/points/f", "1.5", "@2/F8:0", "1.5", "1.5 {ok}");
        write(PLC + "/points/lf", "0.25", "@2/F8:2", "0.25", "0.25 {ok}");
        write(PLC + "/points/l", "70000", null, null, "70000.0 {ok}");
        write(PLC + "/points/e", "3", "@2/N7:3", "3", "3 {ok}");
        write(PLC + "/points/el", "6", null, null, "6 {ok}");
        // B3:0 goes from 5 to 1 when bit 2 clears, then from 1 to 9 when bit 3 sets.
        write(PLC + "/points/b2", "false", "@2/B3:0", "1", "false {ok}");
        write(PLC + "/points/b3", "true", "@2/B3:0", "9", "true {ok}");
        assertEquals("2", plc.value("@2/B3:1"));
    }

    @Test
    void booleanAndStringWritesAreDeclined() throws Exception
    {
        start("@10/N7:0=1 @2/N7:0=1",
            lines(point(SLC + "/points/b", "BBooleanWritable", "BAbSlcBooleanProxyExt", "tagName=N7:0"),
                point(SLC + "/points/s", "BStringWritable", "BAbSlcStringProxyExt", "tagName=N7:0"),
                point(PLC + "/points/b", "BBooleanWritable", "BAbPlcBooleanProxyExt", "tagName=N7:0"),
                point(PLC + "/points/s", "BStringWritable", "BAbPlcStringProxyExt", "tagName=N7:0")));
        connect();
        for (String p : new String[] {SLC + "/points/b", PLC + "/points/b"}) assertEquals("true {ok}", poll(p));
        for (String p : new String[] {SLC + "/points/s", PLC + "/points/s"}) assertEquals("1 {ok}", poll(p));
        // Boolean and string writes are sent, but both words stay 1. Three exts then report the
        // missing support in their fault cause, while the PLC-5 string ext keeps status ok.
        runner.command("invoke " + SLC + "/points/b set false");
        runner.command("invoke " + SLC + "/points/s set 7");
        runner.command("invoke " + PLC + "/points/b set false");
        runner.command("invoke " + PLC + "/points/s set 7");
        // A fixed wait, since nothing in the PLC is expected to change that the test could wait
        // on.
        Thread.sleep(300);
        assertEquals("1", plc.value("@10/N7:0"));
        assertEquals("1", plc.value("@2/N7:0"));
        for (String p : new String[] {SLC + "/points/b", SLC + "/points/s", PLC + "/points/b"})
            assertTrue(ext(p).getFaultCause().contains("not support"), p);
        assertEquals("ok", ext(PLC + "/points/s").getStatus().toString());
    }

    @Test
    void plcBitPointLeavesItsGroupWhenItsLowerCaseTagIsRenamed() throws Exception
    {
        start("@2/B3:0=8 @2/B3:1=0", lines(point(PLC + "/points/b", "BBooleanPoint", "BAbPlcBitProxyExt", "tagName=b3:0 bit=3")));
        connect();
        BAbPlcDevice device = (BAbPlcDevice)device(PLC);
        BAbPlcBitProxyExt ext = (BAbPlcBitProxyExt)ext(PLC + "/points/b");
        // Subscribing puts the ext into a poll group. B3:0 holds 8, which has bit 3 set, so the
        // point reads true.
        device.subcribeToPollGroup(ext);
        waitFor(() -> out(PLC + "/points/b").equals("true {ok}"));

        // Renaming the tag to b3:1 takes the ext out of its group, and its fault cause goes back
        // to the licence message.
        runner.command("set " + PLC + "/points/b/proxyExt tagName=b3:1");
        assertTrue(ext.getFaultCause().contains("licence"));
        Thread.sleep(1500);   // more than one fast poll cycle: the old group must not read B3:0 into the point
        assertTrue(ext.getFaultCause().contains("licence"), ext.getFaultCause());

        // Subscribing again files the ext under b3:1, whose word is 0, so bit 3 reads false.
        device.subcribeToPollGroup(ext);
        waitFor(() -> out(PLC + "/points/b").equals("false {ok}"));
    }

    @Test
    void nonZeroPcccStatusGivesSlcErrorText() throws Exception
    {
        start("", lines(point(SLC + "/points/n", "BNumericPoint", "BAbSlcNumericProxyExt", "tagName=N9:0 dataType=integerType")));
        connect();
        // No N9 file is seeded at node 10, so the read faults, with 0.0 as its value and the SLC's
        // error text as its cause.
        assertEquals("0.0 {fault}", poll(SLC + "/points/n"));
        assertEquals("Illegal command or format", ext(SLC + "/points/n").getFaultCause());
    }

    @Test
    void noReplyFailsTheReadAndPingsTheDevice() throws Exception
    {
        start("@10/N7:0=5", lines(point(SLC + "/points/n", "BNumericPoint", "BAbSlcNumericProxyExt", "tagName=N7:0 dataType=integerType")));
        connect();
        String first = device(SLC).getConnectionId();
        // While the PLC is silent the read fails. The SLC's connection is then dropped, and its
        // health records the unanswered Forward Open.
        plc.silent(true);
        assertEquals("0.0 {fault}", poll(SLC + "/points/n"));
        assertEquals("No response to the read request", ext(SLC + "/points/n").getFaultCause());
        // Waits 6 s, twice the default wait, for the pings to notice the silence.
        waitFor(6000, () -> device(SLC).getConnectionId().isEmpty());
        assertEquals("fail: No response to the connection request (Forward Open)", device(SLC).getHealth());

        // Once the PLC answers again, a new Forward Open gives a connection id different from the
        // first.
        plc.silent(false);
        waitFor(6000, () -> !device(SLC).getConnectionId().isEmpty());
        assertNotEquals(first, device(SLC).getConnectionId());
        // A reply to one of the pings' Forward Opens may still come late and be taken for a read.
        waitFor(6000, () -> "5.0 {ok}".equals(poll(SLC + "/points/n")));
    }
}
