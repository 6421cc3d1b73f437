// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;

public class BStatusEnum extends BStatusValue
{
  private BEnum value = BDynamicEnum.make(0);

  public BStatusEnum() {}

  public BEnum getValue() { return value; }
  public void setValue(BEnum v) { value = v; }

  public String valueToString() { return String.valueOf(value.getOrdinal()); }
  public void valueFromString(String s) { value = BDynamicEnum.make(Integer.parseInt(s.trim())); }
}
