package com.welnodor.ab.point;

import com.welnodor.ab.BAbGatewayDevice;
import com.welnodor.ab.BAbNetwork;
import com.welnodor.ab.BAbTcpDevice;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BIBasicPollable;

import javax.baja.driver.BDevice;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of every AB point extension: it holds the tag or data-table address and is polled at its
 * device's poll frequency.
 */
@NiagaraType
@NiagaraProperty(
    name = "tagName",
    type = "String",
    defaultValue = ""
)
public abstract class BAbProxyExt
    extends BBasicProxyExt
    implements BIBasicPollable
{
  /**
   * Slot for the {@code tagName} property.
   * @see #getTagName
   * @see #setTagName
   */
  public static final Property tagName = newProperty(0, "", null);

  public String getTagName() { return getString(tagName); }

  public void setTagName(String v) { setString(tagName, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbProxyExt.class);

  /**
   * The cast throws ClassCastException if the ext sits under a network that is not a BAbNetwork.
   */
  public BAbNetwork getAbNetwork() { return (BAbNetwork)getNetwork(); }

  // Logix and Micro extensions live under a BAbPointDeviceExt; PLC and SLC override this.
  @Override
  public Type getDeviceExtType() { return BAbPointDeviceExt.TYPE; }

  // Both device families carry a pollFrequency property; other parents poll at normal.
  @Override
  public BPollFrequency getPollFrequency()
  {
    // A detached ext has no device. Since instanceof is false for null, it falls through to
    // normal.
    BDevice device = getDevice();
    // TCP devices are checked first. Each cast is guarded by its own instanceof.
    if (device instanceof BAbTcpDevice) return ((BAbTcpDevice)device).getPollFrequency();
    if (device instanceof BAbGatewayDevice) return ((BAbGatewayDevice)device).getPollFrequency();
    return BPollFrequency.normal;
  }
}
