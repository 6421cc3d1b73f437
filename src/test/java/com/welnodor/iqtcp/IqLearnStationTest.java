/*
 * Tests the IQ learn jobs and the schedule import and export on the shared IqStationTest station.
 * Each test first calls station, which builds the base station with its seeds, adds a job service
 * and loads extra component lines. Seeds prefixed "@lan.os/" set values on that controller; the
 * unprefixed ones show up on controller 11 in these tests. The helpers job, rows, execute and days
 * then run commands and read the results back as plain strings. The station is stopped after every
 * test.
 */
package com.welnodor.iqtcp;

import static org.junit.jupiter.api.Assertions.*;

import com.welnodor.iqtcp.job.BIqLearnPointEntry;
import com.welnodor.iqtcp.messages.IqLearnPointResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.baja.driver.schedule.BScheduleDescriptor;
import javax.baja.job.BJob;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BWeekday;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The IQ learn jobs and schedule import and export against the IQ controller stand-in, on the
 * station of {@link IqStationTest} with a job service added: the gateway (CNC 7) with the IQ3
 * controller 11 and, where a test adds it, the IQ2 controller 12; the TCP network with controller 5.
 */
class IqLearnStationTest
{
    /**
     * One per test instance; under JUnit's default per-method lifecycle, each test gets its own
     * station.
     */
    final IqStationTest st = new IqStationTest();

    /** The base station with these seeds, a job service and these station-file lines. */
    void station(String[] lines, String... seeds) throws Exception
    {
        // The base station comes first because the extra lines refer to components it creates,
        // such as IqGateway.
        st.station(seeds);
        // The submit commands used by job need this service to be present.
        st.runner.load("services/JobService javax.baja.job.BJobService");
        for (String line : lines) st.runner.load(line);
    }

    /** Runs the job the command submits and gives its slot path once it has ended. */
    String job(String command) throws Exception
    {
        // The command answers with the job's ord; substring(6) drops the six characters "slot:/",
        // giving a path such as "services/JobService/job…" that the runner can resolve.
        String ord = st.cmd(command);
        assertTrue(ord.startsWith("slot:/services/JobService/job"), ord);
        BJob job = (BJob)st.runner.resolve(ord.substring(6));
        // A job that ends in any state other than "success" fails here, before its results are
        // read.
        IqStationTest.waitFor(() -> !job.isAlive());
        assertEquals("success", job.getString(BJob.jobState));
        return ord.substring(6);
    }

    /** One line per child of that class: the given properties, space-separated. */
    List<String> rows(String path, Class<? extends BComponent> cls, String... props)
    {
        List<String> rows = new ArrayList<>();
        for (BComponent c : ((BComponent)st.runner.resolve(path)).getChildren(cls))
            rows.add(Arrays.stream(props).map(p -> String.valueOf(c.get(p))).collect(Collectors.joining(" ")));
        return rows;
    }

    /** Invokes execute on a schedule export or import ext and gives its fault cause once it has run. */
    String execute(String path) throws Exception
    {
        // Waits until either lastSuccess or lastFailure is set. The fault cause is empty after a
        // successful run, which is what the tests compare against.
        assertEquals("ok", st.cmd("invoke " + path + " execute"));
        BComponent d = (BComponent)st.runner.resolve(path);
        IqStationTest.waitFor(() -> d.get("lastSuccess") != null || d.get("lastFailure") != null);
        return d.getString(BScheduleDescriptor.faultCause);
    }

    /** The days of a weekly schedule that have periods: "monday 07:00-17:00, ...". */
    String days(String path)
    {
        BWeeklySchedule s = (BWeeklySchedule)st.runner.resolve(path);
        List<String> days = new ArrayList<>();
        // BWeekday.make(0) is Sunday, as the expected strings show, so days are listed from
        // Sunday.
        for (int d = 0; d < 7; d++)
        {
            StringBuilder sb = new StringBuilder(BWeekday.make(d).getTag());
            for (BTimeSchedule t : s.get(BWeekday.make(d)).getTimesInOrder())
                sb.append(' ').append(t.getStart().toString(), 0, 5).append('-').append(t.getFinish().toString(), 0, 5);
            // Weekday tags contain no space, so a space appears only once a period has been added;
            // days without periods are left out.
            if (sb.indexOf(" ") > 0) days.add(sb.toString());
        }
        return String.join(", ", days);
    }

    @AfterEach
    void stop()
    {
        // Runs even when a test fails, so the next test starts with a fresh station.
        st.stop();
    }

    @Test
    void deviceDiscoveryLearnsLocalSingleLanAndAllDevices() throws Exception
    {
        // The "@2.7" seeds make controller 7 on LAN 2 a model 58 with version 2.05, which
        // discovery reports as iq2x.
        station(new String[0], "id=Boiler 1", "@2.7/model=58", "@2.7/version=2.05", "@2.7/id=AHU");
        st.cmd("invoke IqGateway ping");
        // Discovery only starts once the ping reply has set the gateway's CNC to 7.
        IqStationTest.waitFor(() -> st.gateway().getCnc() == 7);
        // Each row lists these properties in this order, e.g. "2 7 AHU 2.05 iq2x".
        String[] props = { "lan", "os", "identifier", "version", "model" };
        // local=true finds only the LAN 0 controllers 5 and 11. The single search with lan=2 finds
        // only controller 7, and all=true finds all three.
        String local = job("invoke IqGateway submitDeviceDiscoveryJob local=true");
        assertEquals(List.of("0 5  3.42 iq3", "0 11 Boiler 1 3.10 iq3"), rows(local + "/learnedDevices", BComponent.class, props));
        String single = job("invoke IqGateway submitDeviceDiscoveryJob local=false,single=true,lan=2");
        assertEquals(List.of("2 7 AHU 2.05 iq2x"), rows(single + "/learnedDevices", BComponent.class, props));
        String all = job("invoke IqGateway submitDeviceDiscoveryJob all=true");
        assertEquals(List.of("0 5  3.42 iq3", "0 11 Boiler 1 3.10 iq3", "2 7 AHU 2.05 iq2x"), rows(all + "/learnedDevices", BComponent.class, props));
    }

    @Test
    void pointDiscoveryFillsEntriesFromIq3AndIq2Queries() throws Exception
    {
        // Adds controller 12 under the gateway as an IQ2 device; its sensors S1 and S2 each get a
        // label and a value.
        station(new String[] { "IqGateway/dev12 com.welnodor.iqtcp.BIqGenericDevice os=12" },
            "S1(L)=Outside", "@0.12/model=58", "@0.12/S1(L)=Flow", "@0.12/S1(V)=45.0", "@0.12/S2(L)=Return", "@0.12/S2(V)=38.5");
        // Turns off every other group, so only sensors are learned.
        String sensorsOnly = " digitalInput=false,knob=false,switches=false,driver=false";
        String[] props = { "pointName", "item", "dataType", "description", "rawValue" };
        String iq3 = job("invoke " + IqStationTest.G + " submitPointDiscoveryJob" + sensorsOnly);
        // S1(V) is not seeded here, so the 12.5 comes from the base station.
        assertEquals(List.of("Outside S1(V) 1 Outside 12.5"), rows(iq3, BIqLearnPointEntry.class, props));
        String iq2 = job("invoke IqGateway/dev12 submitPointDiscoveryJob" + sensorsOnly);
        assertEquals(List.of("Flow S1(V) 1 Flow 45.0", "Return S2(V) 1 Return 38.5"), rows(iq2, BIqLearnPointEntry.class, props));
    }

    @Test
    void fetchReturnsThePropertiesOfAnEntry() throws Exception
    {
        // the reply "S1(L=Outside,V=12.5,H=40.0)" comes in three frames
        station(new String[0], "S1(L)=Outside", "S1(H)=40.0", "frame=12");
        // The entry is fetched by item S1(V), with data type 1 and description Outside. Its
        // children come back one per property in reply order L, V, H, each keeping the parent's
        // description.
        BIqLearnPointEntry fetched = st.device(IqStationTest.G).fetch(new BIqLearnPointEntry("S1(V)", 1, "Outside"));
        List<String> props = new ArrayList<>();
        for (BIqLearnPointEntry e : fetched.getChildren(BIqLearnPointEntry.class))
            props.add(e.getItem() + "=" + e.getRawValue() + " " + e.getDescription());
        assertEquals(List.of("S1(L)=Outside Outside", "S1(V)=12.5 Outside", "S1(H)=40.0 Outside"), props);
    }

    @Test
    void learnReplyRecordsKeepAllTheirGroupsAndMatchWholeNames()
    {
        IqLearnPointResponse res = new IqLearnPointResponse();
        // Point K3 has three bracket groups, and D sits in the second one.
        res.decodeIqPoint("K3(ID=abc)(D=5)(K=0)K4(L=Spare,S=ne02)");
        assertEquals(2, res.getPointCount());
        // "ID" also ends in D, yet only the key D matches, so the result is "5" rather than "abc".
        assertEquals("5", res.getPropQueryValue(0, "D"));
        assertEquals(0, res.getPropOutput(1, "K4"), "K4 has no output property V");
    }

    @Test
    void scheduleDiscoveryFillsEntriesAndFindsNoneOnAControllerWithout() throws Exception
    {
        // The quoted names become the pointName of each learned schedule.
        station(new String[0], "Z1($)=\"Office\"", "Z2($)=\"Workshop\"");
        String found = job("invoke " + IqStationTest.G + " submitScheduleDiscoveryJob");
        assertEquals(List.of("Office Z1", "Workshop Z2"), rows(found + "/learnedSchedules", BComponent.class, "pointName", "id"));
        // The TCP network's controller 5 has no Z seeds, so its job succeeds with an empty list.
        String none = job("invoke " + IqStationTest.T + " submitScheduleDiscoveryJob");
        assertEquals(List.of(), rows(none + "/learnedSchedules", BComponent.class, "pointName", "id"));
    }

    @Test
    void scheduleImportFillsDaysFromIq2AndIq3Controllers() throws Exception
    {
        // Both devices get a schedule with an import ext for Z1: the IQ2 kind on dev12 and the IQ3
        // kind on dev11.
        station(new String[] {
                "IqGateway/dev12 com.welnodor.iqtcp.BIqGenericDevice os=12",
                "IqGateway/dev12/schedule/office javax.baja.schedule.BBooleanSchedule",
                "IqGateway/dev12/schedule/office/importExt com.welnodor.iqtcp.schedule.BIq2ScheduleImportExt id=Z1",
                "IqGateway/dev11/schedule/office javax.baja.schedule.BBooleanSchedule",
                "IqGateway/dev11/schedule/office/importExt com.welnodor.iqtcp.schedule.BIq3ScheduleImportExt id=Z1" },
            "@0.12/model=58", "@0.12/Z1,1(E,F,G,H,I,J)=07:00,17:00,24:00,24:00,24:00,24:00",
            "@0.12/Z1,2(E,F,G,H,I,J)=06:30,12:00,13:00,22:00,24:00,24:00",
            "Z1(W1)=07:00,17:00", "Z1(W3)=08:15,12:00,13:00,18:45");
        st.cmd("invoke IqGateway/dev12 ping");
        st.cmd("invoke IqGateway/dev11 ping");
        assertEquals("", execute("IqGateway/dev12/schedule/office/importExt"));
        assertEquals("sunday 07:00-17:00, monday 06:30-12:00 13:00-22:00", days("IqGateway/dev12/schedule/office"));
        assertEquals("", execute("IqGateway/dev11/schedule/office/importExt"));
        assertEquals("monday 07:00-17:00, wednesday 08:15-12:00 13:00-18:45", days("IqGateway/dev11/schedule/office"));
    }

    /**
     * Friday has a period ending at 00:00 and a morning period declared after the evening one,
     * which tests both midnight and ordering.
     */
    static final String[] WEEK = {
        "week javax.baja.schedule.BBooleanSchedule",
        "week/monday/day javax.baja.schedule.BTimeSchedule start=07:00 finish=17:00",
        "week/friday/evening javax.baja.schedule.BTimeSchedule start=18:00 finish=00:00",
        "week/friday/morning javax.baja.schedule.BTimeSchedule start=06:00 finish=08:30" };

    @Test
    void scheduleExportWritesTheWeekAndReimportsIt() throws Exception
    {
        List<String> lines = new ArrayList<>(List.of(WEEK));
        lines.add("IqGateway/dev12 com.welnodor.iqtcp.BIqGenericDevice os=12");
        for (String dev : new String[] { "dev12", "dev11" })
        {
            String kind = dev.equals("dev12") ? "BIq2Schedule" : "BIq3Schedule";
            // Each export reads the WEEK schedule through slot:/week and writes it to Z4, and the
            // "back" schedule imports Z4 again.
            lines.add("IqGateway/" + dev + "/schedule/out com.welnodor.iqtcp.schedule." + kind + "Export id=Z4 supervisorOrd=slot:/week");
            lines.add("IqGateway/" + dev + "/schedule/back javax.baja.schedule.BBooleanSchedule");
            lines.add("IqGateway/" + dev + "/schedule/back/importExt com.welnodor.iqtcp.schedule." + kind + "ImportExt id=Z4");
        }
        // Lines load in list order, so dev12 exists before its schedule children are added.
        station(lines.toArray(new String[0]), "@0.12/model=58");
        String week = "monday 07:00-17:00, friday 06:00-08:30 18:00-00:00";
        assertEquals(week, days("week"));
        for (String dev : new String[] { "dev12", "dev11" })
        {
            st.cmd("invoke IqGateway/" + dev + " ping");
            assertEquals("", execute("IqGateway/" + dev + "/schedule/out"));
            assertEquals("", execute("IqGateway/" + dev + "/schedule/back/importExt"));
            // Exporting and then importing must give back exactly the week that was sent.
            assertEquals(week, days("IqGateway/" + dev + "/schedule/back"), dev);
        }
        // The station's 00:00 finish is written as 24:00 on both controller kinds and comes back
        // as 00:00 on import.
        assertEquals("24:00", st.iq.value("@0.12/Z4,6(H)"), "IQ2 Friday (day 6 from Sunday): 18:00 to midnight");
        assertEquals("24:00", st.iq.value("Z4(W5(P4(T)))"), "IQ3 Friday (W5 from Monday): 18:00 to midnight");
    }

    @Test
    void scheduleExportWithoutTheControllersPinGetsNakAndWithoutReplyFaults() throws Exception
    {
        List<String> lines = new ArrayList<>(List.of(WEEK));
        lines.add("IqGateway/dev11/schedule/out com.welnodor.iqtcp.schedule.BIq3ScheduleExport id=Z4 supervisorOrd=slot:/week");
        lines.add("IqGateway/dev12 com.welnodor.iqtcp.BIqGenericDevice os=12");
        lines.add("IqGateway/dev12/schedule/out com.welnodor.iqtcp.schedule.BIq2ScheduleExport id=Z4 supervisorOrd=slot:/week");
        // The pin seed makes the controller demand a PIN, and neither export here supplies one.
        station(lines.toArray(new String[0]), "pin=4321", "@0.12/model=58");
        st.cmd("invoke IqGateway/dev11 ping");
        assertEquals("Write refused: a valid PIN is required", execute("IqGateway/dev11/schedule/out"));
        // The refused write leaves nothing at Z4's first period.
        assertNull(st.iq.value("Z4(W1(P1(T)))"));
        st.cmd("invoke IqGateway/dev12 ping");
        // Controller 12 is pinged before the IQ side goes silent, so the export itself is what
        // gets no reply.
        st.iq.silent(true);
        assertEquals("No response from the controller", execute("IqGateway/dev12/schedule/out"));
    }

    @Test
    void whoIsFromTheControllerGetsTheDriversReply() throws Exception
    {
        station(new String[0]);
        // sent again until answered: the stand-in may not have taken the connections in yet
        IqStationTest.waitFor(() -> { if (st.iq.lastUnsolicitedReply() != null) return true; st.iq.sendWhoIs(); return false; });
        byte[] reply = st.iq.lastUnsolicitedReply();
        // The reply is checked at fixed byte offsets and for the text it carries.
        assertEquals(0x77, reply[3]);
        assertEquals(0x0C, reply[6]);
        assertTrue(new String(reply, StandardCharsets.ISO_8859_1).contains("Z00001/0 10B@2"));
        // routed from controller 9 on LAN 2: the supervisor reply is routed back to it
        st.iq.sendWhoIs(7, 0x7E, 9, 2);
        IqStationTest.waitFor(() -> st.iq.lastUnsolicitedReply() != null);
        reply = st.iq.lastUnsolicitedReply();
        // The last two bytes compared are the 9 and 2 given to sendWhoIs, and its 7 and 0x7E
        // appear at the start in the reverse order.
        assertArrayEquals(new byte[] { 0x7E, 7, 0x77, '0', '0', 0x0C, 9, 2 }, Arrays.copyOfRange(reply, 1, 9));
    }
}
