// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.status;

public class BStatusBoolean extends BStatusValue
{
  private boolean value;

  public BStatusBoolean() {}

  public BStatusBoolean(boolean v) { value = v; }

  public boolean getValue() { return value; }
  public boolean getBoolean() { return value; }
  public void setValue(boolean v) { value = v; }

  public String valueToString() { return String.valueOf(value); }
  public void valueFromString(String s) { value = Boolean.parseBoolean(s.trim()); }
}
