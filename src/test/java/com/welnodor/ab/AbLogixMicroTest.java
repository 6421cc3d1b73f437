/*
 * Runs a Logix or Micro device, described as text lines to a StationRunner, against a PlcStandIn
 * on a free loopback port, then checks reads, writes, bit extraction through poll groups, fault
 * texts and reconnection. Each test first calls station(), or micro() for a Micro device, which
 * loads the network, device and points, starts the station and pings until a session handle
 * exists. Later helpers resolve components by path from that same runner. Reads call poll() on the
 * proxy ext directly and then inspect its read value. stop() tears down the station and the PLC
 * after every test.
 */
package com.welnodor.ab;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.ab.comm.AbTCPCommReceiver;
import com.welnodor.ab.point.BAbBitProxyExt;
import com.welnodor.ab.point.BAbMicroBitProxyExt;
import com.welnodor.ab.point.BAbProxyExt;
import com.welnodor.ab.point.BLogixPollGroup;
import com.welnodor.ab.point.BMicroPollGroup;
import java.util.function.BooleanSupplier;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Station;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.PlcStandIn;
import standin.StationRunner;

/**
 * Logix and Micro jobs against the PLC stand-in, behind the licence check: points are polled as the
 * host's poll scheduler polls an accepted point.
 */
class AbLogixMicroTest
{
    /**
     * Path prefix under which every point of the single device is loaded; the point names passed
     * to the helpers are appended to it.
     */
    static final String P = "AbNetwork/plc/points/";
    /**
     * Set by station() and null until then, which stop() checks so that a test failing before it
     * started has no PLC to close.
     */
    PlcStandIn plc;
    StationRunner runner = new StationRunner();

    /** Starts a PLC seeded as given and a station with one device of the given kind and points. */
    BAbTcpDevice station(String[] seeds, String device, String... points) throws Exception
    {
        // Each seed gives a starting value, as name=TYPE:value for Logix tags or address=value for
        // data-table words; start(0) binds a free port, which the device is then pointed at.
        plc = new PlcStandIn(seeds);
        int port = plc.start(0);
        runner.load("AbNetwork com.welnodor.ab.BAbLogixNetwork responseTimeout=500");
        runner.load("AbNetwork/plc com.welnodor.ab." + device + " ipAddress=127.0.0.1 ipPort=" + port);
        for (String p : points)
        {
            // Splits a point spec into at most four words: point name, control point class, proxy
            // ext class, and the rest kept whole as the ext's properties. For example, "f
            // BNumericPoint BAbNumericProxyExt tagName=Speed" gives f, BNumericPoint,
            // BAbNumericProxyExt and tagName=Speed; a three-word spec loads the ext with default
            // properties.
            String[] w = p.split(" ", 4);
            runner.load(P + w[0] + " javax.baja.control." + w[1]);
            runner.load(P + w[0] + "/proxyExt com.welnodor.ab.point." + w[2] + (w.length > 3 ? " " + w[3] : ""));
        }
        runner.start();
        BAbTcpDevice dev = (BAbTcpDevice)runner.resolve("AbNetwork/plc");
        // Pings on each try until the device holds a session handle, so every test begins with a
        // registered session.
        waitFor(() -> { dev.doPing(); return dev.hasSessionHandle(); });
        return dev;
    }

    BAbProxyExt ext(String point) { return (BAbProxyExt)runner.resolve(P + point + "/proxyExt"); }

    /**
     * Polls synchronously and then returns the read value as text, the value followed by its
     * status in braces, e.g. "12.5 {ok}".
     */
    String read(String point)
    {
        ext(point).poll();
        return ext(point).getReadValue().toString();
    }

    /**
     * Runs the point's set action through the runner; "ok" only means the action ran, so callers
     * wait on the PLC's value to see the write land.
     */
    void write(String point, String value) { assertEquals("ok", runner.command("invoke " + P + point + " set " + value)); }

    /**
     * Always returns true, so it can sit inside a waitFor condition chain and send one ping on
     * each try.
     */
    static boolean ping(BAbTcpDevice dev)
    {
        dev.doPing();
        return true;
    }

    static void waitFor(BooleanSupplier done) throws Exception
    {
        // Checks up to 50 times, 100 ms apart, about five seconds in all, then asserts once more
        // so that a condition that never held fails the test.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    @AfterEach
    void stop()
    {
        // The runner's root is resolved from the empty path; the station is stopped before the
        // PLC's socket is closed.
        Station.stop((javax.baja.sys.BComponent)runner.resolve(""));
        if (plc != null) plc.close();
    }

    @Test
    void logixPingReadsEveryPointKind() throws Exception
    {
        station(new String[] { "Speed=REAL:12.5", "Run=BOOL:1", "Count=DINT:70000", "Level=INT:-8" }, "BAbLogixDevice",
            "i BNumericPoint BAbNumericProxyExt tagName=Level dataType=integerType",
            "l BNumericPoint BAbNumericProxyExt tagName=Count dataType=longType",
            "f BNumericPoint BAbNumericProxyExt tagName=Speed",
            "b BBooleanPoint BAbBooleanProxyExt tagName=Run",
            "e BEnumPoint BAbEnumProxyExt tagName=Level",
            "s BStringPoint BAbStringProxyExt tagName=Speed");
        // Each kind of ext turns the same tag into its own text: Level's INT -8 reads as -8.0
        // through a numeric ext and as -8 through the enum ext, and Speed's REAL 12.5 reads as
        // 12.5 through the string ext.
        assertEquals("-8.0 {ok}", read("i"));
        assertEquals("70000.0 {ok}", read("l"));
        assertEquals("12.5 {ok}", read("f"));
        assertEquals("true {ok}", read("b"));
        assertEquals("-8 {ok}", read("e"));
        assertEquals("12.5 {ok}", read("s"));
        // The polled value also reaches the parent control point's out, not only the ext's read
        // value.
        assertEquals("12.5 {ok}", ((BControlPoint)runner.resolve(P + "f")).getOut().toString());
    }

    @Test
    void logixBitsOfIntAndDintThroughPollGroup() throws Exception
    {
        BAbLogixDevice dev = (BAbLogixDevice)station(new String[] { "Count=DINT:512", "Level=INT:8" }, "BAbLogixDevice",
            "c9 BBooleanPoint BAbBitProxyExt tagName=Count bit=9",
            "c8 BBooleanPoint BAbBitProxyExt tagName=Count bit=8",
            "l3 BBooleanPoint BAbBitProxyExt tagName=Level bit=3");
        // There is one poll group per word. Count's DINT 512 is 2 to the 9th, so bit 9 reads true
        // and bit 8 reads false; Level's INT 8 has only bit 3 set.
        BLogixPollGroup count = new BLogixPollGroup(dev, "Count");
        count.registerProxy((BAbBitProxyExt)ext("c9"));
        count.registerProxy((BAbBitProxyExt)ext("c8"));
        BLogixPollGroup level = new BLogixPollGroup(dev, "Level");
        level.registerProxy((BAbBitProxyExt)ext("l3"));
        count.poll();
        level.poll();
        assertEquals("true {ok}", ext("c9").getReadValue().toString());
        assertEquals("false {ok}", ext("c8").getReadValue().toString());
        assertEquals("true {ok}", ext("l3").getReadValue().toString());
    }

    @Test
    void logixWritesLandAndReadBack() throws Exception
    {
        station(new String[] { "Speed=REAL:12.5", "Run=BOOL:1", "Level=INT:8" }, "BAbLogixDevice",
            "f BNumericWritable BAbNumericProxyExt tagName=Speed",
            "b BBooleanWritable BAbBooleanProxyExt tagName=Run",
            "e BEnumWritable BAbEnumProxyExt tagName=Level");
        write("f", "20.25");
        write("b", "false");
        write("e", "3");
        // The writes complete in the background, so the test waits until the PLC holds all three
        // values; a boolean false lands as 0.
        waitFor(() -> "20.25".equals(plc.value("Speed")) && "0".equals(plc.value("Run")) && "3".equals(plc.value("Level")));
        assertEquals("20.25 {ok}", read("f"));
        assertEquals("false {ok}", read("b"));
        assertEquals("3 {ok}", read("e"));
    }

    @Test
    void logixUnknownAndEmptyTagsFail() throws Exception
    {
        station(new String[] { "Speed=REAL:12.5" }, "BAbLogixDevice",
            "x BNumericPoint BAbNumericProxyExt tagName=Nope",
            "y BNumericPoint BAbNumericProxyExt");
        // Read failures are kept in the ext's fault cause, and an unknown tag and an empty tagName
        // each give their own text.
        read("x");
        assertEquals("Tag not found in the controller (path destination unknown)", ext("x").getFaultCause());
        read("y");
        assertEquals("The tag name is empty", ext("y").getFaultCause());
    }

    @Test
    void logixNoReplyFailsTheReadAndPings() throws Exception
    {
        BAbTcpDevice dev = station(new String[] { "Speed=REAL:12.5" }, "BAbLogixDevice",
            "f BNumericPoint BAbNumericProxyExt tagName=Speed");
        // With the PLC silent, no reply comes within the network's responseTimeout of 500, and the
        // device is then expected to go down and drop its session.
        plc.silent(true);
        read("f");
        assertEquals("No response to the read request", ext("f").getFaultCause());
        waitFor(() -> dev.isDown() && !dev.hasSessionHandle());
    }

    /** A Micro device: ping, then the Forward Open the first poll asks for. */
    BAbMicroDevice micro(String plcType, String... points) throws Exception
    {
        // Micro points use data-table addresses: N7 integers, F8 floats and B3 bits. The plcType
        // is set after start, and checkFwdMessage then asks for the Forward Open whose connection
        // id the test waits for.
        BAbMicroDevice dev = (BAbMicroDevice)station(new String[] { "N7:0=300", "N7:1=2", "F8:2=1.5", "B3:0=8" }, "BAbMicroDevice", points);
        dev.setPlcType(com.welnodor.ab.enums.BAbPlcTypeEnum.make(plcType));
        dev.checkFwdMessage();
        waitFor(dev::hasConnectionId);
        return dev;
    }

    /**
     * Shared by the slc500 and plc5 tests; b3 and b2 read bits 3 and 2 of B3:0, which is seeded
     * with 8, so only b3 is set.
     */
    static final String[] MICRO_POINTS = {
        "n BNumericWritable BAbMicroNumericProxyExt tagName=N7:0 dataType=integerType",
        "f BNumericWritable BAbMicroNumericProxyExt tagName=F8:2 dataType=floatType",
        "e BEnumWritable BAbMicroEnumProxyExt tagName=N7:1",
        "s BStringPoint BAbMicroStringProxyExt tagName=F8:2",
        "b3 BBooleanWritable BAbMicroBitProxyExt tagName=B3:0 bit=3",
        "b2 BBooleanWritable BAbMicroBitProxyExt tagName=B3:0 bit=2" };

    void microReadsAndWrites(BAbMicroDevice dev) throws Exception
    {
        // Both bit points register on one group keyed by the word address B3:0, so a single poll
        // reads the word and hands each point its bit.
        BMicroPollGroup bits = new BMicroPollGroup(dev, "B3:0");
        bits.registerProxy((BAbMicroBitProxyExt)ext("b3"));
        bits.registerProxy((BAbMicroBitProxyExt)ext("b2"));
        bits.poll();
        assertEquals("true {ok}", ext("b3").getReadValue().toString());
        assertEquals("false {ok}", ext("b2").getReadValue().toString());
        assertEquals("300.0 {ok}", read("n"));
        assertEquals("1.5 {ok}", read("f"));
        assertEquals("2 {ok}", read("e"));
        assertEquals("1.5 {ok}", read("s"));
        write("n", "-2");
        write("f", "0.1");
        write("e", "5");
        // F8:2 is only checked to have left 1.5, because the float stored for 0.1 need not print
        // as "0.1" in the PLC.
        waitFor(() -> "-2".equals(plc.value("N7:0")) && "5".equals(plc.value("N7:1")) && !"1.5".equals(plc.value("F8:2")));
        assertEquals("-2.0 {ok}", read("n"));
        // 0.1 passes through a 32-bit float, so the value read back equals 0.1f widened to a
        // double, not the double 0.1.
        assertEquals((double)0.1f, ((javax.baja.status.BStatusNumeric)ext("f").getReadValue()).getValue());
        assertEquals("5 {ok}", read("e"));
    }

    @Test
    void microSlcForwardOpenReadsAndWrites() throws Exception
    {
        BAbMicroDevice dev = micro("slc500", MICRO_POINTS);
        microReadsAndWrites(dev);
        // On slc500, setting bit 2 of B3:0, which holds 8, gives 8 + 4 = 12.
        write("b2", "true");
        waitFor(() -> "12".equals(plc.value("B3:0")));
    }

    @Test
    void microPlc5ReadsWritesAndRefusesBitWrites() throws Exception
    {
        BAbMicroDevice dev = micro("plc5", MICRO_POINTS);
        microReadsAndWrites(dev);
        // On plc5 the same bit write is refused: the fault cause names the missing support, B3:0
        // stays 8, the write value is faulted and the read value keeps false with status ok.
        write("b2", "true");
        waitFor(() -> ext("b2").getFaultCause().contains("not support"));
        assertEquals("8", plc.value("B3:0"));
        assertTrue(ext("b2").getWriteValue().getStatus().isFault());
        assertEquals("false {ok}", ext("b2").getReadValue().toString());
    }

    @Test
    void microWriteErrorsFailTheWrite() throws Exception
    {
        // N9 and B9 are no files of the controller; "N9" has no element and cannot be encoded.
        micro("slc500", "x BNumericWritable BAbMicroNumericProxyExt tagName=N9:0 dataType=integerType",
            "y BNumericWritable BAbMicroNumericProxyExt tagName=N9", "z BBooleanWritable BAbMicroBitProxyExt tagName=B9:0 bit=1");
        for (String p : new String[] { "x", "y", "z" })
        {
            // Bit point z takes a boolean and the others take a number. Each write is only
            // expected to leave a faulted write value, and only x's cause, the text for a file the
            // controller lacks, is checked.
            write(p, p.equals("z") ? "true" : "1");
            waitFor(() -> ext(p).getWriteValue().getStatus().isFault());
        }
        assertEquals("Illegal command or format", ext("x").getFaultCause());
    }

    @Test
    void microBitPointLeavesItsGroupWhenItsLowerCaseTagIsRenamed() throws Exception
    {
        BAbMicroDevice dev = (BAbMicroDevice)station(new String[] { "B3:0=8" }, "BAbMicroDevice", "b BBooleanPoint BAbMicroBitProxyExt tagName=b3:0 bit=3");
        // The ext joins a poll group under its tag exactly as typed, in lower case; renaming the
        // tag must remove the b3:0 key from pollGroups.
        dev.subcribeToPollGroup((BAbMicroBitProxyExt)ext("b"));
        runner.command("set " + P + "b/proxyExt tagName=b3:1");
        assertNull(dev.pollGroups.get("b3:0"));
    }

    @Test
    void ipPortChangeReconnects() throws Exception
    {
        BAbTcpDevice dev = station(new String[] { "Speed=REAL:12.5" }, "BAbLogixDevice",
            "f BNumericPoint BAbNumericProxyExt tagName=Speed");
        // The second PLC has a different Speed, so a read of 99.0 can only have come through the
        // new port.
        PlcStandIn other = new PlcStandIn("Speed=REAL:99");
        try
        {
            AbTCPCommReceiver receiver = (AbTCPCommReceiver)dev.getComm().getCommReceiver();
            // The receiver is taken before the port changes, and it is that object the test then
            // waits on to reconnect.
            dev.setIpPort(other.start(0));
            // The restart runs in the background; nothing is sent while it closes the old socket.
            Thread.sleep(500);
            // Each try pings, so that a session can be registered on the new socket, and then
            // polls until the new PLC's value comes through.
            waitFor(() -> receiver.isConnected() && ping(dev) && "99.0 {ok}".equals(read("f")));
        }
        finally { other.close(); }
    }
}
