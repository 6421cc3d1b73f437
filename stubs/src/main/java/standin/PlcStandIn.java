/*
 * STAND-IN, NOT THE REAL DEVICE. This class stands in for the EtherNet/IP controllers the AB driver
 * (com.welnodor.ab) talks to: a Logix controller (symbolic tags), a directly attached Micro controller
 * (connected PCCC, SLC- and PLC-5-type commands) and a chassis with a DH+ bridge module (DH+ nodes of
 * SLC or PLC-5 type). It listens on 127.0.0.1 only, keeps a tag table and data tables, answers reads
 * with what is stored and stores what writes carry. It is a small test double for the driver's
 * request/reply formats, not a faithful model of any controller.
 *
 * Framing (as the driver expects it): every read from a socket is one request, every request gets one
 * reply written in one write, and nothing is sent unasked. Message lengths are taken from the TCP read,
 * not from the length fields.
 *
 * Seeds (command line after the port, or the constructor arguments):
 *   model=<text>                  identity product name returned to Get_Attributes_All (the gateway model)
 *   <Tag>=<TYPE>:<value>          Logix tag; TYPE is BOOL, SINT, INT, DINT or REAL, e.g. Speed=REAL:12.5,
 *                                 Run=BOOL:1, SCADA_Values.Gen_Kw=REAL:3, Arr[5]=DINT:7 (names ignore case)
 *   <addr>=<value>                a word of the Micro controller's data table, e.g. N7:0=300 F8:2=1.5
 *                                 B3:0=8 S2:1=4 I:1.0=5 O:0.0=1 T4:0.ACC=5 T4:0.PRE=10 T4:0.DN=1
 *                                 C5:0.ACC=2 R6:0.LEN=4 B3:1/3=1 (a "/n" suffix sets one bit)
 *   @<node>/<addr>=<value>        the same for DH+ node <node>, written in octal as DH+ nodes are (and as
 *                                 the driver's node property holds them): @10/N7:0=5 is wire node 8
 *   @<node>/name=<text>           name returned by the SLC and PLC-5 name requests
 *   @<node>/type=slc|plc5         the node's command set: an SLC node answers the typed commands (A1..AB),
 *                                 a PLC-5 node the word range read/write and its name request (01, 00, 68);
 *                                 the other set gets a PCCC error status. A node with no type answers both.
 * Data-table files: N, B, S, I, O hold 16-bit words; F holds floats (2 words); T, C, R hold 3-word
 * elements (flags word, PRE/LEN, ACC/POS). I and O elements are 8-word slots; "I:n" (no file number and
 * no ".") means word n of slot 0, as the driver encodes it. A file exists once a seed names it; writes
 * may extend an existing file, reads of a missing file or element give a PCCC error status. A PLC-5 word
 * range write stores no more words than its total transaction names; an A2 typed read stays a read even
 * when data follows it.
 *
 * Java API: new PlcStandIn(seeds...), start(port) (0 = any free port; returns the port), value(key)
 * (e.g. "Speed", "N7:0", "@2/T4:0.ACC"), silent(true) to stop answering, close().
 * Command line: java standin.PlcStandIn <port> [seed ...]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlcStandIn
{
  private static final int STS_ERROR = 0x10;      // PCCC status for an unknown address or command
  private static final int MAX_WORDS = 4096;      // largest data-table file
  private static final int MAX_READ_WORDS = 100;  // keeps every reply within the driver's 261-byte read
  private static final int MAX_CONNECTIONS = 256; // forward-open connections remembered (never closed)
  private static final int MICRO = -1;            // table key of the directly attached Micro controller
  private static final Map<String, Integer> TYPES =
    Map.of("BOOL", 0xC1, "SINT", 0xC2, "INT", 0xC3, "DINT", 0xC4, "REAL", 0xCA);
  private static final String FILE_TYPES = "SBTCRNFOI"; // PCCC file-type codes 0x84..0x8C
  private static final Pattern ADDR =
    Pattern.compile("([NBFTCRSIO])(\\d{0,3}):(\\d{1,4})(?:\\.(\\w{1,4}))?(?:/(\\d{1,2}))?");

  /** A Logix tag: CIP type code and value (kept as a double, already cut to the type). */
  private static final class Tag
  {
    final int type;
    double v;

    Tag(int type, double v) { this.type = type; set(v); }

    void set(double x)
    {
      v = switch (type) {
        case 0xC1 -> x != 0 ? 1 : 0;
        case 0xC2 -> (byte) (long) x;
        case 0xC3 -> (short) (long) x;
        case 0xC4 -> (int) (long) x;
        default -> (float) x;
      };
    }

    String text() { return type == 0xCA ? Float.toString((float) v) : Long.toString((long) v); }
  }

  /** One controller's data table: files by key ("N7", "F8", "T4", "I1", ...) plus its name. */
  private static final class Table
  {
    String name = "";
    String type = "";                               // "slc", "plc5" or "" (both command sets)
    final Map<String, short[]> files = new HashMap<>();
  }

  /** A data-table address: file key, word offset in the file, bit (-1 for the whole word). */
  private record Addr(String file, int off, int bit)
  {
    char letter() { return file.charAt(0); }
  }

  /** Little reply builder; every value is written little-endian. */
  private static final class Out extends ByteArrayOutputStream
  {
    Out b(int... v) { for (int x : v) write(x); return this; }
    Out w(int v) { write(v); write(v >> 8); return this; }
    Out d(int v) { return w(v).w(v >> 16); }
    Out a(byte[] src, int off, int len) { write(src, off, len); return this; }
  }

  /** Bounds-checked reader over one request; running past the end throws. */
  private static final class Cur
  {
    final byte[] b;
    final int end;
    int p;

    Cur(byte[] b, int p, int end) { this.b = b; this.p = p; this.end = end; }

    int u8()
    {
      if (p >= end) throw new IllegalArgumentException("request too short");
      return b[p++] & 0xFF;
    }

    int u16() { return u8() | u8() << 8; }
    int left() { return end - p; }
    int peek() { return p < end ? b[p] & 0xFF : -1; }

    /** PCCC address field: one byte, or 0xFF followed by a 16-bit value. */
    int field()
    {
      int v = u8();
      return v == 0xFF ? u16() : v;
    }

    /** PLC-5 logical ASCII address: [00] '$' text 00. */
    String ascii()
    {
      if (peek() == 0) p++;
      if (peek() == '$') p++;
      StringBuilder s = new StringBuilder();
      for (int c; (c = u8()) != 0; ) s.append((char) c);
      return s.toString();
    }
  }

  private final Map<String, Tag> tags = new HashMap<>();
  private final Map<Integer, Table> tables = new HashMap<>();
  private final Map<Integer, Integer> connections = new LinkedHashMap<>()
  {
    @Override protected boolean removeEldestEntry(Map.Entry<Integer, Integer> e)
    {
      return size() > MAX_CONNECTIONS;
    }
  };
  private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
  private String model = "PLC stand-in";
  private int nextSession = 0x00010001;
  private int nextConnection = 0x41000001;
  private volatile boolean silent;
  private ServerSocket server;
  private Thread acceptor;

  public PlcStandIn(String... seeds)
  {
    tables.put(MICRO, new Table());
    for (String s : seeds) seed(s);
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length < 1)
    {
      System.err.println("usage: java standin.PlcStandIn <port> [seed ...]");
      System.exit(2);
    }
    PlcStandIn plc = new PlcStandIn(Arrays.copyOfRange(args, 1, args.length));
    int port = plc.start(Integer.parseInt(args[0]));
    System.out.println("PLC stand-in listening on 127.0.0.1:" + port);
    plc.acceptor.join();
  }

  ////////////////////////////////////////////////////////////////
  // API
  ////////////////////////////////////////////////////////////////

  /** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port. */
  public synchronized int start(int port) throws IOException
  {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    acceptor = new Thread(this::accept, "plc-standin-accept");
    acceptor.setDaemon(true);
    acceptor.start();
    return server.getLocalPort();
  }

  public void close()
  {
    try { if (server != null) server.close(); } catch (IOException e) { /* closing anyway */ }
    for (Socket s : clients) try { s.close(); } catch (IOException e) { /* closing anyway */ }
  }

  /** While silent, requests are read and dropped without a reply. */
  public void silent(boolean on) { silent = on; }

  /** Current value of a Logix tag or a data-table address ("N7:0", "@2/F8:1", "T4:0.DN") as text; null if unknown. */
  public synchronized String value(String key)
  {
    String k = key.trim();
    Table t = tables.get(MICRO);
    if (k.startsWith("@"))
    {
      int slash = k.indexOf('/');
      if (slash < 0) return null;
      t = tables.get(node(k.substring(1, slash)));
      k = k.substring(slash + 1);
    }
    else
    {
      Tag tag = tags.get(k.toUpperCase(Locale.ROOT));
      if (tag != null) return tag.text();
    }
    Addr a = addr(k);
    int[] w = t == null || a == null ? null : load(t, a.file(), a.off(), 2);
    if (w == null) return null;
    if (a.bit() >= 0) return String.valueOf(w[0] >> a.bit() & 1);
    if (a.letter() == 'F') return Float.toString(Float.intBitsToFloat(w[0] | w[1] << 16));
    return Integer.toString((short) w[0]);
  }

  ////////////////////////////////////////////////////////////////
  // Seeds
  ////////////////////////////////////////////////////////////////

  private void seed(String s)
  {
    int eq = s.indexOf('=');
    if (eq < 1) throw new IllegalArgumentException("seed without '=': " + s);
    String k = s.substring(0, eq).trim(), v = s.substring(eq + 1).trim();
    if (k.equalsIgnoreCase("model")) { model = v; return; }
    int colon = v.indexOf(':');
    Integer type = colon > 0 ? TYPES.get(v.substring(0, colon).toUpperCase(Locale.ROOT)) : null;
    if (type != null && !k.startsWith("@"))
    {
      String x = v.substring(colon + 1).trim();
      double d = x.equalsIgnoreCase("true") ? 1 : x.equalsIgnoreCase("false") ? 0 : Double.parseDouble(x);
      tags.put(k.toUpperCase(Locale.ROOT), new Tag(type, d));
      return;
    }
    Table t = tables.get(MICRO);
    if (k.startsWith("@"))
    {
      int slash = k.indexOf('/');
      if (slash < 0) throw new IllegalArgumentException("node seed needs '@<node>/': " + s);
      t = tables.computeIfAbsent(node(k.substring(1, slash)), n -> new Table());
      k = k.substring(slash + 1);
      if (k.equalsIgnoreCase("name")) { t.name = v; return; }
      if (k.equalsIgnoreCase("type"))
      {
        if (!v.matches("(?i)slc|plc5")) throw new IllegalArgumentException("type must be slc or plc5: " + s);
        t.type = v.toLowerCase(Locale.ROOT);
        return;
      }
    }
    Addr a = addr(k);
    if (a == null) throw new IllegalArgumentException("bad seed: " + s);
    int[] w;
    int mask = 0xFFFF;
    if (a.letter() == 'F' && a.bit() < 0)
    {
      int bits = Float.floatToIntBits(Float.parseFloat(v));
      w = new int[] {bits, bits >>> 16};
    }
    else
    {
      int x = Integer.parseInt(v);
      if (a.bit() >= 0) mask = 1 << a.bit();
      w = new int[] {a.bit() >= 0 ? (x != 0 ? mask : 0) : x};
    }
    if (!store(t, a.file(), a.off(), w, mask, true)) throw new IllegalArgumentException("bad seed: " + s);
  }

  /** DH+ node number, written in octal. */
  private static int node(String octal) { return Integer.parseInt(octal.trim(), 8); }

  ////////////////////////////////////////////////////////////////
  // Data tables
  ////////////////////////////////////////////////////////////////

  private static int elementSize(char letter)
  {
    return "TCR".indexOf(letter) >= 0 ? 3 : letter == 'F' ? 2 : letter == 'I' || letter == 'O' ? 8 : 1;
  }

  /** Parses "N7:3", "F8:2", "T4:0.ACC", "C5:1.DN", "I:1.0", "B3:0/3" (any case); null if malformed. */
  private static Addr addr(String s)
  {
    Matcher m = ADDR.matcher(s.trim().toUpperCase(Locale.ROOT));
    if (!m.matches()) return null;
    char l = m.group(1).charAt(0);
    String fileNo = m.group(2);
    int file = !fileNo.isEmpty() ? Integer.parseInt(fileNo) : l == 'I' ? 1 : l == 'O' ? 0 : l == 'S' ? 2 : -1;
    if (file < 0) return null;
    int element = Integer.parseInt(m.group(3)), word = 0, bit = -1;
    if (m.group(4) != null)
    {
      int[] wb = attribute(l, m.group(4));
      if (wb == null) return null;
      word = wb[0];
      bit = wb[1];
    }
    else if (fileNo.isEmpty())
    {
      word = element;     // "I:3" is word 3 of slot 0, as the driver encodes it
      element = 0;
    }
    if (m.group(5) != null) bit = Integer.parseInt(m.group(5)) & 15;
    return new Addr("" + l + file, element * elementSize(l) + word, bit);
  }

  /** {word in element, bit or -1} for ".<n>" or a timer/counter/control attribute; null if unknown. */
  private static int[] attribute(char l, String a)
  {
    if (a.matches("\\d+")) return new int[] {Integer.parseInt(a), -1};
    if ("TCR".indexOf(l) < 0) return null;
    if (a.equals("PRE") || a.equals("LEN")) return new int[] {1, -1};
    if (a.equals("ACC") || a.equals("POS")) return new int[] {2, -1};
    // status bits of the flags word, from bit 15 down
    String bits = l == 'T' ? "EN TT DN BASE" : l == 'C' ? "CU CD DN OV UN UA" : "EN EU DN EM ER UL IN FD";
    int i = Arrays.asList(bits.split(" ")).indexOf(a);
    return i < 0 ? null : new int[] {0, 15 - i};
  }

  /** n words from off; null if the file or the first word does not exist. Words past the end read 0. */
  private static int[] load(Table t, String file, int off, int n)
  {
    short[] f = t.files.get(file);
    if (f == null || off < 0 || off >= f.length || n < 1 || n > MAX_READ_WORDS) return null;
    int[] w = new int[n];
    for (int i = 0; i < n && off + i < f.length; i++) w[i] = f[off + i] & 0xFFFF;
    return w;
  }

  /** new = (old & ~mask) | (value & mask) for each word; grows the file to whole elements. */
  private static boolean store(Table t, String file, int off, int[] w, int mask, boolean create)
  {
    short[] f = t.files.get(file);
    int es = elementSize(file.charAt(0)), need = (off + w.length + es - 1) / es * es;
    if (f == null && !create || off < 0 || w.length == 0 || need > MAX_WORDS) return false;
    if (f == null || f.length < need) t.files.put(file, f = Arrays.copyOf(f == null ? new short[0] : f, need));
    for (int i = 0; i < w.length; i++) f[off + i] = (short) (f[off + i] & ~mask | w[i] & mask);
    return true;
  }

  private static byte[] bytes(int[] w)
  {
    Out o = new Out();
    for (int x : w) o.w(x);
    return o.toByteArray();
  }

  /** Swaps the words of each pair: PLC-5 commands carry 4-byte values high word first. */
  private static int[] swapPairs(int[] w)
  {
    int[] r = w.clone();
    for (int i = 0; i + 1 < r.length; i += 2) { r[i] = w[i + 1]; r[i + 1] = w[i]; }
    return r;
  }

  private static int[] words(Cur c, int maxBytes)
  {
    int[] w = new int[Math.min(maxBytes, c.left()) / 2];
    for (int i = 0; i < w.length; i++) w[i] = c.u16();
    return w;
  }

  ////////////////////////////////////////////////////////////////
  // PCCC
  ////////////////////////////////////////////////////////////////

  /** Runs one PCCC command (function code at c.p) on table t; returns the reply data, or null for an error status. */
  private static byte[] pccc(Table t, Cur c)
  {
    int fnc = c.u8();
    if (t.type.equals(fnc == 0x00 || fnc == 0x01 || fnc == 0x68 ? "slc" : "plc5")) return null; // not its command set
    if (fnc == 0x00 || fnc == 0x01)                          // PLC-5 word range write / read
    {
      int offset = c.u16();
      int total = c.u16();                                   // total transaction, in words: the most a write stores
      Addr a = addr(c.ascii());
      if (a == null) return null;
      int off = a.off() + offset;
      boolean f = a.letter() == 'F';
      if (fnc == 0x01)
      {
        int[] w = load(t, a.file(), off, (c.u8() + 1) / 2);  // size byte = bytes wanted
        return w == null ? null : bytes(f ? swapPairs(w) : w);
      }
      int[] w = words(c, 2 * Math.min(total, MAX_READ_WORDS));
      return store(t, a.file(), off, f ? swapPairs(w) : w, 0xFFFF, false) ? new byte[0] : null;
    }
    if (fnc == 0x68)                                         // PLC-5 name: [0, length, name], at least 4 bytes
    {
      byte[] name = t.name.getBytes(StandardCharsets.ISO_8859_1);
      int len = Math.min(name.length, 180);
      Out o = new Out().b(0, len).a(name, 0, len);
      while (o.size() < 4) o.b(0);
      return o.toByteArray();
    }
    if (fnc < 0xA1 || fnc > 0xAB) return null;
    int size = c.u8(), file = c.field(), type = c.u8(), element = c.field();
    if (fnc == 0xA1 && type == 0)                            // SLC name: 16 characters, space padded
      return String.format("%-16.16s", t.name).getBytes(StandardCharsets.ISO_8859_1);
    char l = type >= 0x84 && type <= 0x8C ? FILE_TYPES.charAt(type - 0x84) : 0;
    if (l == 0) return null;
    // A1/A9 carry two address fields, the others three. The driver's A9 still sends the sub-element,
    // which shows as an odd byte count before the data.
    boolean hasSub = fnc == 0xA9 ? (c.left() & 1) == 1 : fnc != 0xA1;
    int off = element * elementSize(l) + (hasSub ? c.field() : 0);
    String key = "" + l + file;
    if (fnc == 0xA1 || fnc == 0xA2)                          // typed read (any data after an A2 is ignored)
    {
      int[] w = load(t, key, off, (size + 1) / 2);
      return w == null ? null : bytes(w);
    }
    // writes: AA typed, AB masked, A9 two-field
    if (fnc != 0xA9 && fnc != 0xAA && fnc != 0xAB) return null;
    int mask = fnc == 0xAB ? c.u16() : 0xFFFF;
    return store(t, key, off, words(c, size), mask, false) ? new byte[0] : null;
  }

  /** Appends CMD|0x40, STS, TNS and the data of the PCCC command whose CMD byte is at q[cmd]. */
  private static byte[] pcccReply(Out o, Table t, byte[] q, int cmd, int n)
  {
    byte[] data = pccc(t, new Cur(q, cmd + 4, n));
    // Every failure gives STS 0x10 with no extended status. A real controller reports many errors,
    // address errors among them, as STS 0xF0 followed by an EXT STS byte.
    o.b(q[cmd] | 0x40, data == null ? STS_ERROR : 0).a(q, cmd + 2, 2);
    if (data != null) o.a(data, 0, data.length);
    return o.toByteArray();
  }

  ////////////////////////////////////////////////////////////////
  // Encapsulation
  ////////////////////////////////////////////////////////////////

  private void accept()
  {
    try
    {
      while (!server.isClosed())
      {
        Socket s = server.accept();
        s.setTcpNoDelay(true);
        clients.add(s);
        Thread t = new Thread(() -> serve(s), "plc-standin-client");
        t.setDaemon(true);
        t.start();
      }
    }
    catch (IOException e)
    {
      // server closed
    }
  }

  /** One client connection: one reply per request, in order. */
  private void serve(Socket s)
  {
    int session = 0;
    try (s)
    {
      InputStream in = s.getInputStream();
      OutputStream out = s.getOutputStream();
      byte[] q = new byte[2048];
      // Each read is taken as one whole request. A real EtherNet/IP target reads the 24-byte
      // header and then as many bytes as its length field gives, so it copes with requests that
      // TCP splits or joins; this code does not.
      for (int n; (n = in.read(q)) >= 0; )
      {
        if (n < 24 || silent) continue;
        int cmd = u16(q, 0);
        byte[] r;
        synchronized (this)
        {
          if (cmd != 0x6F && cmd != 0x70)
          {
            if (session == 0) session = nextSession++;      // one handle per connection, kept on re-register
            // Any command other than SendRRData and SendUnitData is answered as RegisterSession
            // with protocol version 1. A real target answers each command in its own way and sends
            // no reply to UnRegisterSession.
            r = new Out().w(cmd).w(4).d(session).d(0).a(q, 12, 8).d(0).w(1).w(0).toByteArray();
          }
          else if (session == 0 || i32(q, 4) != session) r = headerOnly(q, 0x64);
          else
          {
            try { r = request(q, n); }
            catch (RuntimeException e) { r = headerOnly(q, 0x03); }
          }
        }
        out.write(r);
        out.flush();
      }
    }
    catch (IOException e)
    {
      // client gone
    }
    finally
    {
      clients.remove(s);
    }
  }

  /** A 0x6F or 0x70 request with a valid session. */
  private byte[] request(byte[] q, int n)
  {
    int count = u16(q, 30), p = 32, conn = 0, d = -1;
    for (int i = 0; i < count && i < 4 && p + 4 <= n; i++)
    {
      int type = u16(q, p), len = u16(q, p + 2);
      if (type == 0xA1 && len >= 4) conn = i32(q, p + 4);
      if (type == 0xB1 || type == 0xB2) { d = p + 4; break; }  // data item: its length field is not trusted
      p += 4 + len;
    }
    if (d < 0 || d + 2 > n) return headerOnly(q, 0x03);
    if (u16(q, 0) == 0x6F) return frame(q, 0, unconnected(q, d, n));
    Integer route = connections.get(conn);
    if (route == null) return headerOnly(q, 0x03);          // unknown connection: the driver reads "lost"
    Out o = new Out().a(q, d, 2);                            // CPF sequence count
    if (route >= 0)                                          // DH+: swap destination and source link/node
    {
      o.a(q, d + 6, 4).a(q, d + 2, 4);
      return frame(q, conn, pcccReply(o, tables.getOrDefault(u16(q, d + 4), new Table()), q, d + 10, n));
    }
    int svc = q[d + 2] & 0xFF;                               // Micro: Execute PCCC to the PCCC object
    if (svc != 0x4B) return frame(q, conn, cip(svc, 0x08));
    int r = d + 4 + 2 * (q[d + 3] & 0xFF);                   // requestor ID
    o.b(0xCB, 0, 0, 0).a(q, r, q[r] & 0xFF);                // echoed as the request sent it
    return frame(q, conn, pcccReply(o, tables.get(MICRO), q, r + (q[r] & 0xFF), n));
  }

  private byte[] unconnected(byte[] q, int d, int n)
  {
    int svc = q[d] & 0xFF;
    if (svc == 0x52)                                         // Unconnected Send: skip path, ticks, length
    {
      d += 2 + 2 * (q[d + 1] & 0xFF) + 4;
      svc = q[d] & 0xFF;
    }
    return switch (svc) {
      case 0x01 -> identity();
      case 0x54 -> forwardOpen(q, d, n);
      case 0x4C, 0x4D -> tag(q, d, n);
      // Forward Close (0x4E) gets "service not supported" here, so a connection is never closed; a
      // real Connection Manager closes it.
      default -> cip(svc, 0x08);
    };
  }

  /** Get_Attributes_All of the identity object; the reply ends right after the product name. */
  private byte[] identity()
  {
    byte[] name = model.getBytes(StandardCharsets.ISO_8859_1);
    int len = Math.min(name.length, 200);
    return new Out().b(0x81, 0, 0, 0).w(1).w(0x0E).w(1).b(1, 1).w(0).d(1).b(len)
      .a(name, 0, len).toByteArray();
  }

  /** Forward Open: a fresh O->T connection id; class 0xA6 in the path means a DH+ channel. */
  private byte[] forwardOpen(byte[] q, int d, int n)
  {
    int p = d + 2 + 2 * (q[d + 1] & 0xFF);                   // past the Connection Manager path
    if (p + 36 > n) return cip(0x54, 0x13);
    int slot = 0, channel = 0, cls = 0;
    for (int s = p + 36, e = Math.min(n, s + 2 * (q[p + 35] & 0xFF)); s + 1 < e; s += 2)
    {
      int seg = q[s] & 0xFF, v = q[s + 1] & 0xFF;
      if (seg >= 0x01 && seg <= 0x0F) slot = v;             // port segment, link = slot
      else if (seg == 0x20) cls = v;
      else if (seg == 0x24) channel = v;
    }
    int id = nextConnection++;
    connections.put(id, cls == 0xA6 ? slot << 8 | channel : MICRO);
    return new Out().b(0xD4, 0, 0, 0).d(id).a(q, p + 6, 4).a(q, p + 10, 8).a(q, p + 22, 4).a(q, p + 28, 4)
      .b(0, 0).toByteArray();
  }

  /** Logix Read Tag (0x4C) / Write Tag (0x4D). */
  private byte[] tag(byte[] q, int d, int n)
  {
    int svc = q[d] & 0xFF;
    Cur c = new Cur(q, d + 2, n);                            // the path size byte is not trusted
    Tag t = tags.get(path(c).toUpperCase(Locale.ROOT));
    if (t == null) return cip(svc, 0x05);
    if (svc == 0x4C)
    {
      int bits = t.type == 0xCA ? Float.floatToIntBits((float) t.v) : (int) (long) t.v;
      int size = t.type == 0xC3 ? 2 : t.type == 0xC4 || t.type == 0xCA ? 4 : 1;
      Out o = new Out().b(0xCC, 0, 0, 0).w(t.type);
      for (int i = 0; i < size; i++) o.b(bits >> 8 * i);
      return o.toByteArray();
    }
    int type = c.u16();
    c.u16();                                                 // element count
    // Write Tag writes one element whatever the count, and converts any listed data type to the
    // tag's type. A real Logix controller writes the counted elements and rejects a type that
    // differs from the tag's.
    double x = switch (type) {
      case 0xC1 -> c.u8() != 0 ? 1 : 0;
      case 0xC2 -> (byte) c.u8();
      case 0xC3 -> (short) c.u16();
      case 0xC4, 0xD3 -> c.u16() | c.u16() << 16;
      case 0xCA -> Float.intBitsToFloat(c.u16() | c.u16() << 16);
      default -> Double.NaN;
    };
    if (Double.isNaN(x)) return cip(svc, 0x20);
    t.set(x);
    return cip(svc, 0);
  }

  /** Symbolic path read greedily: 0x91 names (odd length padded), 0x28/0x29 element indexes. */
  private static String path(Cur c)
  {
    StringBuilder s = new StringBuilder();
    for (int guard = 0; guard < 32; guard++)
    {
      int seg = c.peek();
      if (seg == 0x91)
      {
        c.p++;
        int len = c.u8();
        if (s.length() > 0) s.append('.');
        for (int i = 0; i < len; i++) s.append((char) c.u8());
        if ((len & 1) == 1) c.u8();
      }
      else if (seg == 0x28 || seg == 0x29)
      {
        c.p++;
        if (seg == 0x29) c.u8();
        s.append('[').append(seg == 0x28 ? c.u8() : c.u16()).append(']');
        if (seg == 0x28 && c.peek() == 0) c.p++;             // the driver may add a 00 after an index
      }
      else break;
    }
    return s.toString();
  }

  private static byte[] cip(int svc, int status) { return new byte[] {(byte) (svc | 0x80), 0, (byte) status, 0}; }

  /** Encapsulation header + CPF (null address item for 0x6F, connected address item for 0x70) + data. */
  private static byte[] frame(byte[] q, int conn, byte[] data)
  {
    int cmd = u16(q, 0);
    boolean connected = cmd == 0x70;
    Out o = new Out().w(cmd).w(16 + (connected ? 4 : 0) + data.length).a(q, 4, 4).d(0).a(q, 12, 8).d(0);
    o.d(0).w(0).w(2).w(connected ? 0xA1 : 0).w(connected ? 4 : 0);
    if (connected) o.d(conn);
    return o.w(connected ? 0xB1 : 0xB2).w(data.length).a(data, 0, data.length).toByteArray();
  }

  /** A 24-byte header with no data: the driver reads it as "session or connection lost". */
  private static byte[] headerOnly(byte[] q, int status)
  {
    return new Out().w(u16(q, 0)).w(0).a(q, 4, 4).d(status).a(q, 12, 8).d(0).toByteArray();
  }

  private static int u16(byte[] b, int i) { return b[i] & 0xFF | (b[i + 1] & 0xFF) << 8; }
  private static int i32(byte[] b, int i) { return u16(b, i) | u16(b, i + 2) << 16; }
}
