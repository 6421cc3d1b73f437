// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.control.ext;

public class BNullProxyExt extends BAbstractProxyExt
{
  public BNullProxyExt() {}
}
