// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An immutable value; copies are the value itself. */
public abstract class BSimple extends BValue
{
  public BSimple() {}

  public BValue newCopy() { return this; }

  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  public String encodeToString() throws IOException { return toString(); }

  /** The value the text stands for; the station runner sets properties through it. */
  public BObject decodeFromString(String s) throws IOException
  {
    throw new IOException("cannot decode " + getType());
  }
}
