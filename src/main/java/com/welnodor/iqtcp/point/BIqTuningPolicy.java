package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tuning policy of the IQ driver: it adds the poll frequency of its points. A change is passed to
 * the network that holds the policy map, which moves the points to the poll group of the new
 * frequency.
 */
@NiagaraType
@NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal")
public class BIqTuningPolicy
    extends BTuningPolicy
{
  //region Property "pollFrequency"

  /**
   * Slot for the {@code pollFrequency} property.
   * @see com.welnodor.iqtcp.point.BIqTuningPolicy#getPollFrequency
   * @see com.welnodor.iqtcp.point.BIqTuningPolicy#setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the {@code pollFrequency} property.
   * @see com.welnodor.iqtcp.point.BIqTuningPolicy#pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@code pollFrequency} property.
   * @see com.welnodor.iqtcp.point.BIqTuningPolicy#pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  //endregion Property "pollFrequency"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIqTuningPolicy.class);

  //endregion Type

  public BIqTuningPolicy() {}

  /**
   * A change is passed on only while running and only when the grandparent is an IQ network.
   * Changes during load, or to a policy placed elsewhere, stop here.
   */
  @Override
  public void changed(Property prop, Context cx)
  {
    // The base policy sees every change before the running check, even while stopped.
    super.changed(prop, cx);
    if (!isRunning())
      return;

    // The policy sits in the network's tuning policy map.
    if (getParent() != null && getParent().getParent() instanceof BIqNetwork)
      ((BIqNetwork)getParent().getParent()).policyChanged(this, cx);
  }
}
