// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil
{
  /** Left-pads with zeros to the given width. */
  public static String padZeros(String s, int width)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = s.length(); i < width; i++) sb.append('0');
    return sb.append(s).toString();
  }

  /** Splits at every separator, keeping empty parts. */
  public static String[] split(String s, char sep)
  {
    List<String> parts = new ArrayList<>();
    int start = 0;
    for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start)) { parts.add(s.substring(start, i)); start = i + 1; }
    parts.add(s.substring(start));
    return parts.toArray(new String[0]);
  }
}
