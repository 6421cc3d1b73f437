// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.nre.util;

import java.io.ByteArrayOutputStream;

public class ByteBuffer
{
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  public void reset() { out.reset(); }

  public void write(int b) { out.write(b); }

  /** A copy of the bytes written since the last reset. */
  public byte[] getBytes() { return out.toByteArray(); }

  public int getLength() { return out.size(); }
}
