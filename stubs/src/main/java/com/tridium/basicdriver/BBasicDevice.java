// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver;

import javax.baja.driver.BDevice;

public abstract class BBasicDevice extends BDevice
{
  public BBasicDevice() {}
}
