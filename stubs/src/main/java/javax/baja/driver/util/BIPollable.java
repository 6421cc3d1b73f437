// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.driver.util;

import javax.baja.sys.BInterface;

public interface BIPollable extends BInterface
{
  BPollFrequency getPollFrequency();
}
