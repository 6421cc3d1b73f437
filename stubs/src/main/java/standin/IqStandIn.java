/*
 * Stands in for an IQ controller, or for an IQ gateway (CNC) with controllers behind it, reached
 * over TCP. It is a stand-in for tests and the station runner, not the real device: it speaks only
 * the part of the wire protocol the IQ driver uses, keeps its data in memory and listens on
 * 127.0.0.1 only.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IQ controller / gateway stand-in: a TCP server on a loopback port, one thread per connection.
 *
 * <p>Wire handling: every received byte is masked with {@code & 0x7F}; a frame is STX, eight header
 * bytes taken by position ([1] OS or 0x7E, [2] CNC, [3] type, [4..5] counter, [6] command,
 * [7..8] address pair), a text body, ETX. Each request gets at most one reply
 * {@code STX '0' x '0' c4 c5 code '0' '0' data ETX} that echoes the counter bytes; code 0x0C
 * carries data, 0x06 is ACK, 0x15 is NAK. A frame with [1] = 0x7E is routed to the device
 * (LAN [8], OS [7]); otherwise it goes to OS [1] on LAN 0. A device the table lacks gets no reply,
 * except that the gateway's own address answers pings as a CNC (model 67).
 *
 * <p>Data: each device, keyed by (LAN, OS), has a model, a version, an optional PIN and a table
 * of {@code head(attr)} keys to value text, e.g. {@code S1(V)} = {@code 12.5}. Reads answer from
 * the table, writes store into it. Missing points are answered with the bare item (no value),
 * which the driver reports as "point not exist". Unknown schedules, empty learn queries and writes
 * without the right PIN get NAK. IQ3 export: create (0x0E) is checked and ACKed, the values write
 * (4) stores {@code Z1(W1(P1(T)))} / {@code (V)}, delete (0x0D) removes them; imports read that back.
 * Learning: type-0x21 requests get NS= bitmaps (local LAN map, local LAN number, LAN map, map of
 * one LAN); {@code I(*)}, {@code I*($,S)} and {@code Z($)} list every record of that letter,
 * {@code S1(*)} gives all of one point's properties, {@code R(D)} the identifier (bare if none).
 * {@link #sendWhoIs()} sends a who-is to the driver and {@link #lastUnsolicitedReply()} shows its answer.
 *
 * <p>Seeds (constructor arguments, or command-line arguments after the port), one per argument:
 * <pre>
 *   cnc=&lt;n&gt;               this gateway's CNC number (default 1; 1..125, not 3)
 *   os=&lt;n&gt;                OS address of the default device on LAN 0 (default 11)
 *   lan=&lt;n&gt;               number of the gateway's local LAN (default: lowest n &gt;= 1 no seed uses)
 *   frame=&lt;n&gt;             a data reply longer than n characters goes out in frames of n
 *                         characters, each ending in a result code and '0' before ETX: 1 while
 *                         more follow, 0x0C on the last (default: one frame)
 *   [@&lt;lan&gt;.&lt;os&gt;/]...     the rest of the seed applies to that device (created on first
 *                         mention; LAN 0 is the local LAN); without the prefix, the default device
 *   model=&lt;n&gt;             model code answered to pings (default 113 = IQ3; 58 = IQ2xx)
 *   version=&lt;d.dd&gt;        version answered to pings (default 3.10)
 *   pin=&lt;digits&gt;          PIN that writes must carry (default none)
 *   id=&lt;text&gt;             identifier, the same as R(D)="&lt;text&gt;"
 *   S1(V)=12.5            one table entry: point value; likewise K3(V)=20  I2(S)=I  D4(V)="text"
 *   S1(L)=Outside         another property of the same point (label: L, or $ for IQ3)
 *   Z1($)="Office"        a schedule and its name
 *   Z1,1(E,F,G,H,I,J)=07:00,17:00,24:00,24:00,24:00,24:00   several entries at once (IQ2 day 1)
 *   Z1(W1)=07:00,17:00    IQ3 day 1 (Monday): start,end pairs, stored as Z1(W1(P1(T))) ...
 * </pre>
 * Examples: {@code @0.5/S1(V)=3}, {@code @2.7/model=58}, {@code @0.5/id=Boiler 1}.
 * Learning points needs a label: records are {@code S1(L=Outside,V=12.5)}, label first.
 */
public final class IqStandIn implements Closeable {
  private static final int STX = 2, ETX = 3, OK = 0x0C, ACK = 0x06, NAK = 0x15, ROUTED = 0x7E;
  private static final int MAX_FRAME = 8192, MAX_CONNECTIONS = 64;
  private static final Pattern IQ2_DAY = Pattern.compile("([^(),]+),(\\d+)\\(([^()]*)\\)");
  private static final Pattern IQ3_DAY = Pattern.compile("([^(),]+)\\(W(\\d+)\\(P\\(T\\)\\)\\)");
  private static final Pattern IQ3_SLOT = Pattern.compile("([^(),]+)\\(W(\\d+)\\(P(\\d+)\\)\\)");
  private static final Pattern IQ3_VALUES = Pattern.compile("([^(),]+)\\(W(\\d+)\\((.*)\\)\\)");
  private static final Pattern IQ3_EVENT = Pattern.compile("P(\\d+)\\(T=([^,()]*),V=([^,()]*)\\)");
  private static final Pattern CLOCK = Pattern.compile("T1?\\(.*H=.*\\)");

  /** One controller: ping data, PIN and its table. */
  private static final class Dev {
    int model = 113;
    String version = "3.10", pin = "";
    final Map<String, String> tab = new LinkedHashMap<>();
  }

  private final Map<String, Dev> devs = new LinkedHashMap<>();
  private final Set<Socket> conns = ConcurrentHashMap.newKeySet();
  private int cnc = 1, os = 11, localLan = -1, frame;
  private volatile boolean silent;
  private volatile byte[] lastReply;
  private ServerSocket server;
  private Thread acceptor;

  public IqStandIn(String... seeds) {
    for (String s : seeds) if (s.startsWith("os=")) os = num(s.substring(3), 0, 127, s);
    dev(0, os);
    for (String s : seeds) seed(s);
  }

  // ---------------------------------------------------------------- seeds

  private void seed(String s) {
    Dev d = devs.get(0 + "." + os);
    if (s.startsWith("@")) {
      int dot = s.indexOf('.'), slash = s.indexOf('/');
      if (dot < 0 || slash < dot) throw bad(s);
      d = dev(num(s.substring(1, dot), 0, 127, s), num(s.substring(dot + 1, slash), 0, 127, s));
      s = s.substring(slash + 1);
      if (s.isEmpty()) return;
    } else if (s.startsWith("cnc=")) {
      cnc = num(s.substring(4), 1, 125, s);
      if (cnc == ETX) throw bad(s);
      return;
    } else if (s.startsWith("lan=")) {
      localLan = num(s.substring(4), 1, 125, s);
      return;
    } else if (s.startsWith("os=")) {
      return;
    } else if (s.startsWith("frame=")) {
      frame = num(s.substring(6), 1, MAX_FRAME, s);
      return;
    }
    int eq = s.indexOf('='), open = s.indexOf('(');
    if (eq < 1) throw bad(s);
    if (open < 0 || eq < open) {
      String name = s.substring(0, eq), v = s.substring(eq + 1);
      switch (name) {
        case "model" -> { d.model = num(v, 4, 127, s); }
        case "version" -> { if (!v.matches("\\d\\.\\d\\d")) throw bad(s); d.version = v; }
        case "pin" -> { if (!v.matches("\\d{1,8}")) throw bad(s); d.pin = v; }
        case "id" -> d.tab.put("R(D)", quoted(v));
        default -> throw bad(s);
      }
      return;
    }
    int close = s.indexOf(")=");
    if (close < open) throw bad(s);
    String head = s.substring(0, open), v = s.substring(close + 2);
    String[] attrs = s.substring(open + 1, close).split(",");
    List<String> vals = splitTop(v);
    if (attrs.length == 1 && attrs[0].matches("W[1-7]")) {
      if (vals.size() % 2 != 0 || vals.size() > 20) throw bad(s);
      for (int i = 0; i < vals.size(); i++) {
        String slot = head + "(" + attrs[0] + "(P" + (i + 1), time = hm(vals.get(i));
        if (time == null) throw bad(s);
        d.tab.put(slot + "(T)))", time);
        d.tab.put(slot + "(V)))", i % 2 == 0 ? "1.0" : "0.0");
      }
    } else if (attrs.length == 1) {
      d.tab.put(head + "(" + attrs[0] + ")", v);
    } else {
      if (vals.size() != attrs.length) throw bad(s);
      for (int i = 0; i < attrs.length; i++) d.tab.put(head + "(" + attrs[i] + ")", vals.get(i));
    }
  }

  private Dev dev(int lan, int o) {
    if (o == ROUTED || lan == ROUTED) throw new IllegalArgumentException("address 126 is reserved");
    return devs.computeIfAbsent(lan + "." + o, k -> new Dev());
  }

  private static int num(String v, int min, int max, String seed) {
    try {
      int n = Integer.parseInt(v.trim());
      if (n >= min && n <= max) return n;
    } catch (NumberFormatException e) { /* reported below */ }
    throw bad(seed);
  }

  private static IllegalArgumentException bad(String seed) {
    return new IllegalArgumentException("bad IQ stand-in seed: " + seed);
  }

  // ---------------------------------------------------------------- Java API

  /** Binds 127.0.0.1:port (0 = any free port) and starts accepting; returns the bound port. */
  public synchronized int start(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    ServerSocket ss = server;
    acceptor = new Thread(() -> {
      while (!ss.isClosed()) {
        try {
          Socket s = ss.accept();
          if (conns.size() >= MAX_CONNECTIONS) { s.close(); continue; }
          conns.add(s);
          Thread t = new Thread(() -> serve(s), "iq-standin-conn");
          t.setDaemon(true);
          t.start();
        } catch (IOException e) {
          return; // server socket closed
        }
      }
    }, "iq-standin-accept");
    acceptor.setDaemon(true);
    acceptor.start();
    return server.getLocalPort();
  }

  @Override
  public synchronized void close() {
    try { if (server != null) server.close(); } catch (IOException e) { /* closing anyway */ }
    for (Socket s : conns) try { s.close(); } catch (IOException e) { /* closing anyway */ }
    conns.clear();
  }

  /** Stored text of {@code [@lan.os/]head(attr)}, or "T" for the last clock write; null if none. */
  public synchronized String value(String key) {
    Dev d = devs.get(0 + "." + os);
    int slash = key.indexOf('/');
    if (key.startsWith("@") && slash > 0) {
      d = devs.get(key.substring(1, slash));
      key = key.substring(slash + 1);
    }
    return d == null ? null : d.tab.get(key);
  }

  /** While true, requests are read and dropped: nothing is answered or stored. */
  public void silent(boolean on) {
    silent = on;
  }

  /** Sends a who-is frame (from a CNC: bytes [1],[2] = 0) on every open connection. */
  public int sendWhoIs() {
    return sendWhoIs(0, 0, '0', '0');
  }

  /** Sends {@code STX b1 b2 'w' '0' '0' 05 b7 b8 ETX} on every open connection; returns the count. */
  public int sendWhoIs(int b1, int b2, int b7, int b8) {
    lastReply = null;
    byte[] f = {STX, (byte) b1, (byte) b2, 'w', '0', '0', 5, (byte) b7, (byte) b8, ETX};
    int n = 0;
    for (Socket s : conns) if (send(s, f)) n++;
    return n;
  }

  /** The last frame the driver sent with code 0x0C (its who-is answer), masked, or null. */
  public byte[] lastUnsolicitedReply() {
    byte[] r = lastReply;
    return r == null ? null : r.clone();
  }

  // ---------------------------------------------------------------- connection

  private void serve(Socket s) {
    try (s) {
      InputStream in = new BufferedInputStream(s.getInputStream());
      byte[] buf = new byte[MAX_FRAME];
      int n = -1; // -1: waiting for STX
      for (int b; (b = in.read()) >= 0; ) {
        b &= 0x7F;
        if (n < 0) {
          if (b == STX) { buf[0] = STX; n = 1; }
          continue;
        }
        buf[n++] = (byte) b;
        if (n >= 10 && b == ETX) { // header [1..8] is taken by position, so ETX counts from [9]
          byte[] reply = null;
          try {
            reply = answer(Arrays.copyOf(buf, n));
          } catch (RuntimeException e) { // a frame this stand-in cannot handle gets no reply
            e.printStackTrace();
          }
          n = -1;
          if (reply != null) for (byte[] part : frames(reply)) if (!send(s, part)) return;
        } else if (n == MAX_FRAME) {
          n = -1; // runaway frame: drop it
        }
      }
    } catch (IOException e) {
      // connection closed
    } finally {
      conns.remove(s);
    }
  }

  /** The reply as one frame, or a data reply longer than the frame seed as several (see the seeds). */
  private List<byte[]> frames(byte[] reply) {
    int data = reply.length - 10;
    if (frame == 0 || reply[6] != OK || data <= frame) return List.of(reply);
    List<byte[]> out = new ArrayList<>();
    for (int from = 0; from < data; from += frame) {
      int n = Math.min(frame, data - from);
      byte[] f = Arrays.copyOf(reply, 12 + n);
      System.arraycopy(reply, 9 + from, f, 9, n);
      f[9 + n] = (byte) (from + n < data ? 1 : OK);
      f[10 + n] = '0';
      f[11 + n] = ETX;
      out.add(f);
    }
    return out;
  }

  private static boolean send(Socket s, byte[] frame) {
    synchronized (s) {
      try {
        OutputStream out = s.getOutputStream();
        out.write(frame);
        out.flush();
        return true;
      } catch (IOException e) {
        return false;
      }
    }
  }

  // ---------------------------------------------------------------- dispatch

  /** Handles one masked frame; returns the reply frame or null for no reply. */
  private synchronized byte[] answer(byte[] f) {
    int type = f[3], cmd = f[6];
    if (cmd == OK) { lastReply = f; return null; } // the driver answering our who-is
    if (silent) return null;
    String body = new String(f, 9, f.length - 10, StandardCharsets.ISO_8859_1);
    if (type == 0x21) return learnDevices(f, body);
    if (type == 0x77 && cmd == 5 && f[4] == '0' && f[5] == '0') return reply(f, cnc, OK, "");
    Dev d = f[1] == ROUTED ? find(f[8], f[7]) : find(0, f[1]);
    if (d == null && type == 0x77 && cmd == 5 && f[1] == cnc) return reply(f, '0', OK, "C00000100"); // the CNC's own node: model 67
    if (d == null) return null;
    if (type == 0x77 && cmd == 5) {
      String v = d.version;
      return reply(f, '0', OK, (char) d.model + "0000" + v.charAt(0) + v.substring(2));
    }
    if (cmd == 5) return read(f, d, body);
    if (cmd == 4 || cmd == 0x0D || cmd == 0x0E) return write(f, d, cmd, body);
    return null; // e.g. the BLAST (command 7) expects no reply
  }

  private Dev find(int lan, int o) {
    Dev d = devs.get(lan + "." + o);
    return d == null && lan != 0 && lan == localLan() ? devs.get(0 + "." + o) : d;
  }

  private int localLan() {
    if (localLan > 0) return localLan;
    for (int n = 1; n < 125; n++) {
      String prefix = n + ".";
      if (devs.keySet().stream().noneMatch(k -> k.startsWith(prefix))) return n;
    }
    return 125;
  }

  private static byte[] reply(byte[] req, int b2, int code, String data) {
    byte[] r = new byte[10 + data.length()];
    byte[] head = {STX, '0', (byte) b2, '0', req[4], req[5], (byte) code, '0', '0'};
    System.arraycopy(head, 0, r, 0, 9);
    for (int i = 0; i < data.length(); i++) {
      char c = data.charAt(i);
      r[9 + i] = (byte) (c < 0x80 && c != ETX ? c : '?');
    }
    r[r.length - 1] = ETX;
    return r;
  }

  // ---------------------------------------------------------------- learn devices

  private byte[] learnDevices(byte[] f, String body) {
    BitSet bits = new BitSet(128);
    if (f[7] != ROUTED) {                      // type 0: OS map of the local LAN
      osMap(0, bits);
    } else if (body.isEmpty()) {               // type 1: number of the local LAN
      bits.set(localLan());
    } else if (f[8] == ROUTED) {               // type 2: map of LAN numbers
      bits.set(localLan());
      for (String k : devs.keySet()) if (!k.startsWith("0.")) bits.set(Integer.parseInt(k.substring(0, k.indexOf('.'))));
    } else {                                   // type 3: OS map of LAN [8]
      osMap(f[8] == localLan() ? 0 : f[8], bits);
    }
    StringBuilder sb = new StringBuilder("NS=");
    for (int k = 0; k < 16; k++) { // bit n of byte k is address 8k+n
      int b = 0;
      for (int j = 0; j < 8; j++) if (bits.get(8 * k + j)) b |= 1 << j;
      sb.append(String.format("%02X", b));
    }
    return reply(f, '0', OK, sb.toString());
  }

  private void osMap(int lan, BitSet bits) {
    if (lan == 0) bits.set(cnc); // the gateway itself is a node of its local LAN
    for (String k : devs.keySet()) if (k.startsWith(lan + ".")) bits.set(Integer.parseInt(k.substring(k.indexOf('.') + 1)));
  }

  // ---------------------------------------------------------------- reads (command 5)

  private byte[] read(byte[] f, Dev d, String body) {
    Matcher m = IQ2_DAY.matcher(body);
    if (m.matches()) {                                    // Z1,1(E,F,G,H,I,J)
      if (!hasHead(d, m.group(1))) return reply(f, '0', NAK, "");
      String head = m.group(1) + "," + m.group(2);
      List<String> out = new ArrayList<>();
      for (String a : m.group(3).split(",")) out.add(a + "=" + d.tab.getOrDefault(head + "(" + a + ")", "24:00"));
      return reply(f, '0', OK, head + "(" + String.join(",", out) + ")");
    }
    if ((m = IQ3_DAY.matcher(body)).matches()) {        // Z1(W1(P(T)))
      if (!hasHead(d, m.group(1))) return reply(f, '0', NAK, "");
      String day = m.group(1) + "(W" + m.group(2);
      TreeMap<Integer, String> slots = new TreeMap<>();
      for (Map.Entry<String, String> e : d.tab.entrySet()) {
        Matcher t = Pattern.compile(Pattern.quote(day) + "\\(P(\\d+)\\(T\\)\\)\\)").matcher(e.getKey());
        if (t.matches()) slots.put(Integer.parseInt(t.group(1)), e.getValue());
      }
      List<String> out = new ArrayList<>();
      slots.forEach((n, t) -> out.add("P" + n + "(T=" + t + ")"));
      return reply(f, '0', OK, day + (out.isEmpty() ? "" : "(" + String.join(",", out) + ")") + ")");
    }
    List<String> items = splitTop(body);
    if (items.size() == 1 && body.indexOf('(') > 0 && body.endsWith(")")) {
      String head = body.substring(0, body.indexOf('(')), attrs = body.substring(head.length() + 1, body.length() - 1);
      boolean list = head.matches("[A-Za-z]\\*") || head.matches("[A-Za-z]") && attrs.matches("[*$]");
      if (list || attrs.equals("*")) {                  // learn I(*), I*($,S), Z($); fetch S1(*)
        StringBuilder sb = new StringBuilder();
        for (String h : heads(d, list ? head.substring(0, 1) : null, list ? null : head)) sb.append(record(d, h, attrs));
        return sb.length() == 0 ? reply(f, '0', NAK, "") : reply(f, '0', OK, sb.toString());
      }
    }
    List<String> out = new ArrayList<>();                // poll S1(V),K3(V) or single read S1(V)
    for (String item : items) {
      int open = item.indexOf('(');
      if (open < 1 || !item.endsWith(")")) { out.add("?"); continue; }
      String head = item.substring(0, open);
      List<String> got = new ArrayList<>();
      for (String a : item.substring(open + 1, item.length() - 1).split(",")) {
        String v = d.tab.get(head + "(" + a + ")");
        if (v != null) got.add(a + "=" + v);
      }
      out.add(got.isEmpty() ? item : head + "(" + String.join(",", got) + ")"); // bare item = missing
    }
    return reply(f, '0', OK, String.join(",", out));
  }

  private static boolean hasHead(Dev d, String head) {
    return d.tab.keySet().stream().anyMatch(k -> k.startsWith(head + "(") || k.startsWith(head + ","));
  }

  /** Point heads of the table in first-seen order: all "letter+digits" heads, or just {@code only}. */
  private static List<String> heads(Dev d, String letter, String only) {
    List<String> out = new ArrayList<>();
    for (String k : d.tab.keySet()) {
      if (k.indexOf('(') < 0) continue; // "T", the clock
      String h = k.substring(0, k.indexOf('('));
      boolean match = only != null ? h.equals(only) : h.matches(Pattern.quote(letter) + "\\d+");
      if (match && !out.contains(h)) out.add(h);
    }
    return out;
  }

  /** One learn record {@code S1(L=Outside,V=12.5)}: all properties, label first, or those asked for. */
  private static String record(Dev d, String head, String attrs) {
    Map<String, String> props = new LinkedHashMap<>();
    for (Map.Entry<String, String> e : d.tab.entrySet()) {
      String k = e.getKey();
      if (!k.startsWith(head + "(")) continue;
      String a = k.substring(head.length() + 1, k.length() - 1);
      if (a.indexOf('(') < 0) props.put(a, e.getValue());
    }
    List<String> out = new ArrayList<>();
    if (attrs.equals("*")) {
      for (String a : new String[] {"$", "L"}) if (props.containsKey(a)) out.add(prop(a, props.remove(a)));
      props.forEach((a, v) -> out.add(prop(a, v)));
    } else {
      for (String a : attrs.split(",")) {
        String v = props.containsKey(a) ? props.get(a) : a.equals("$") ? props.get("L") : null;
        if (v != null) out.add(prop(a, v));
      }
    }
    return out.isEmpty() ? "" : head + "(" + String.join(",", out) + ")";
  }

  private static String prop(String a, String v) {
    return a + "=" + (a.equals("$") || a.equals("%") ? quoted(v) : v);
  }

  private static String quoted(String v) {
    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v : "\"" + v + "\"";
  }

  // ---------------------------------------------------------------- writes (commands 4, 0x0D, 0x0E)

  private byte[] write(byte[] f, Dev d, int cmd, String body) {
    if (body.startsWith("\u001e")) {                    // PIN prefix: 0x1E, 6 hex chars, '\' ['\']
      if (body.length() < 7) return reply(f, '0', NAK, "");
      String code = body.substring(1, 7);
      body = body.substring(7);
      for (int i = 0; i < 2 && body.startsWith("\\"); i++) body = body.substring(1);
      if (!d.pin.isEmpty() && !code.equals(pinCode(d.pin))) return reply(f, '0', NAK, "");
    } else if (!d.pin.isEmpty()) {
      return reply(f, '0', NAK, "");
    }
    Map<String, String> put = new LinkedHashMap<>();
    List<String> remove = new ArrayList<>();
    Matcher m;
    if (cmd != 4) {                                       // 0x0E create / 0x0D delete IQ3 events
      for (String item : splitTop(body)) {
        if (item.isEmpty() || item.indexOf('(') < 0 && cmd == 0x0E) continue; // leading "<id>,"
        if (!(m = IQ3_SLOT.matcher(item)).matches()) return reply(f, '0', NAK, "");
        String slot = m.group(1) + "(W" + m.group(2) + "(P" + m.group(3);
        if (cmd == 0x0D) { remove.add(slot + "(T)))"); remove.add(slot + "(V)))"); }
      }
    } else if ((m = IQ3_VALUES.matcher(body)).matches() && m.group(3).startsWith("P")) {
      String day = m.group(1) + "(W" + m.group(2);
      Matcher e = IQ3_EVENT.matcher(m.group(3));
      int end = 0;
      while (e.find()) {
        String time = hm(e.group(2));
        if (time == null) return reply(f, '0', NAK, "");
        put.put(day + "(P" + e.group(1) + "(T)))", time);
        put.put(day + "(P" + e.group(1) + "(V)))", e.group(3));
        end = e.end();
      }
      if (put.isEmpty() || end != m.group(3).length()) return reply(f, '0', NAK, "");
    } else if (CLOCK.matcher(body).matches()) {
      put.put("T", body);
    } else {                                              // S1(V=12.5), Z1,1(E=07:00,...,J=24:00)
      int open = body.indexOf('(');
      if (open < 1 || !body.endsWith(")")) return reply(f, '0', NAK, "");
      String head = body.substring(0, open);
      for (String pair : splitTop(body.substring(open + 1, body.length() - 1))) {
        int eq = pair.indexOf('=');
        if (eq < 1) return reply(f, '0', NAK, "");
        put.put(head + "(" + pair.substring(0, eq) + ")", pair.substring(eq + 1));
      }
    }
    remove.forEach(d.tab::remove);
    d.tab.putAll(put);
    return reply(f, '0', ACK, "");
  }

  /**
   * The driver's PIN code computed forward from this device's own PIN (zero-padded to 4 digits):
   * six hex digits from weighted, indexed and plain digit sums. Compared as text with what arrives.
   */
  static String pinCode(String pin) {
    String p = "0".repeat(Math.max(0, 4 - pin.length())) + pin;
    int n = p.length(), weighted = 0, indexed = 0, sum = 0, check = 0;
    for (int i = 0; i < n; i++) {
      int digit = p.charAt(i) - '0';
      weighted += (n - i) * digit;
      indexed += (i + 1) * digit;
      sum += digit;
      check = (check + (i + 1) * 3) % 16;
    }
    int[] nibbles = {(check + indexed / 16) % 16, indexed % 16, (check + weighted / 16) % 16,
        weighted % 16, (n * 3 + sum / 16) % 16, sum % 16};
    StringBuilder sb = new StringBuilder();
    for (int x : nibbles) sb.append(Character.toUpperCase(Character.forDigit(x, 16)));
    return sb.toString();
  }

  // ---------------------------------------------------------------- text helpers

  /** "7:5" -> "07:05"; null if not h:m. */
  private static String hm(String t) {
    String[] p = t.trim().split(":");
    if (p.length != 2 || !p[0].matches("\\d{1,2}") || !p[1].matches("\\d{1,2}")) return null;
    return String.format("%02d:%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]));
  }

  /** Splits on commas outside quotes and parentheses. */
  private static List<String> splitTop(String s) {
    List<String> out = new ArrayList<>();
    int depth = 0, from = 0;
    boolean quote = false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"') quote = !quote;
      else if (!quote && c == '(') depth++;
      else if (!quote && c == ')') depth--;
      else if (!quote && depth == 0 && c == ',') { out.add(s.substring(from, i)); from = i + 1; }
    }
    out.add(s.substring(from));
    return out;
  }

  // ---------------------------------------------------------------- command line

  /**
   * {@code java standin.IqStandIn <port> [seed ...]}; runs until killed. A line {@code whois} on
   * standard input sends a who-is to the driver and prints its answer.
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("usage: IqStandIn <port> [seed ...]   (see the class comment for seeds)");
      System.exit(2);
    }
    IqStandIn sim = new IqStandIn(Arrays.copyOfRange(args, 1, args.length));
    int port = sim.start(Integer.parseInt(args[0]));
    System.out.println("IQ stand-in listening on 127.0.0.1:" + port);
    System.out.flush();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.ISO_8859_1));
    for (String line; (line = in.readLine()) != null; ) {
      if (!line.trim().equals("whois")) continue;
      int n = sim.sendWhoIs();
      Thread.sleep(500);
      byte[] r = sim.lastUnsolicitedReply();
      System.out.println("who-is sent on " + n + " connection(s); answer: "
          + (r == null ? "none" : new String(r, 1, r.length - 2, StandardCharsets.ISO_8859_1).replaceAll("[\\x00-\\x1f]", ".")));
    }
    sim.acceptor.join();
  }
}
