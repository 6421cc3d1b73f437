// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.status;

public class BStatusString extends BStatusValue
{
  private String value = "";

  public BStatusString() {}

  public String getValue() { return value; }
  public void setValue(String v) { value = v; }

  public String valueToString() { return value; }
  public void valueFromString(String s) { value = s; }
}
