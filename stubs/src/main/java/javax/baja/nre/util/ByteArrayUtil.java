// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.nre.util;

import java.io.PrintWriter;

public final class ByteArrayUtil
{
  /** Two upper-case hex digits per byte, no separators. */
  public static String toHexString(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
    return sb.toString();
  }

  public static void hexDump(PrintWriter out, byte[] b, int off, int len)
  {
    for (int i = 0; i < len; i++) out.print(String.format("%02X%s", b[off + i] & 0xFF, (i % 16 == 15 || i == len - 1) ? "\n" : " "));
    out.flush();
  }

  public static void hexDump(byte[] b) { hexDump(new PrintWriter(System.out), b, 0, b.length); }
}
