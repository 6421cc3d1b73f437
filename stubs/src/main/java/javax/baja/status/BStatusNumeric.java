// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.status;

public class BStatusNumeric extends BStatusValue
{
  private double value;

  public BStatusNumeric() {}

  public BStatusNumeric(double v) { value = v; }

  public double getValue() { return value; }
  public void setValue(double v) { value = v; }

  public String valueToString() { return String.valueOf(value); }
  public void valueFromString(String s) { value = Double.parseDouble(s.trim()); }
}
