// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.naming;

/** Slot names: a letter, then letters, digits or '_'; other characters are escaped as $xx. */
public final class SlotPath
{
  private SlotPath() {}

  public static boolean isValidName(String s)
  {
    if (s == null || s.isEmpty() || !Character.isLetter(s.charAt(0))) return false;
    for (char c : s.toCharArray()) if (!valid(c)) return false;
    return true;
  }

  public static String escape(String s)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (valid(c) && (i > 0 || Character.isLetter(c))) sb.append(c);
      else sb.append(String.format("$%02x", (int)c & 0xFF));
    }
    return sb.toString();
  }

  private static boolean valid(char c) { return c < 0x80 && (Character.isLetterOrDigit(c) || c == '_'); }
}
