package com.welnodor.ab;

import com.tridium.basicdriver.BBasicDevice;
import com.tridium.basicdriver.message.Message;

import java.util.HashMap;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "port",
    type = "int",
    defaultValue = "1"
  ),
  
    @NiagaraProperty(
    name = "slot",
    type = "int",
    defaultValue = "0"
  )
})
public abstract class BAbDevice
  extends BBasicDevice
{

  // Slot-0 property holding the port number; the default is 1 and no range check is applied here.
  public static final Property port = newProperty(0, 1, null);

  public int getPort() { return getInt(port); }

  public void setPort(int v) { setInt(port, v, null); }

  // Slot-0 property holding the slot number, default 0. Gateway devices send it in every
  // forward-open request.
  public static final Property slot = newProperty(0, 0, null);

  public int getSlot() { return getInt(slot); }

  public void setSlot(int v) { setInt(slot, v, null); }


/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public final BAbNetwork getAbNetwork() {
    // Only valid while the device sits under a BAbNetwork; any other parent makes this cast throw
    // ClassCastException.
    return (BAbNetwork)getNetwork();
  }

  /**
   * Callback indicating that a property has been changed by a set method
   * or linked to a new value.  For properties of simple type, this method
   * is called after the value has been updated.  For properties of
   * complex types, this method is called prior to linking or committing
   * the new value.
   */
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    // Any reaction to a property change belongs after this guard, so nothing acts before the
    // device is running.
    if (!isRunning()) return;
  }

  /**
   * Convenience method that returns true if the device is down,
   * disabled, or in a fatal fault.
   */
  public final boolean isUnoperational()
  {
    // True if any one of the three states holds; callers can skip communication without checking
    // each state.
    return isDown() || isDisabled() || isFatalFault();
  }


  /**
   * Callback for sending a message.
   */
  public abstract Message sendAbMessage(Message msg);

  /**
   * Callback for doing pings.
   */
  public abstract void doPing();

  /**
   * Callback for checking if a Point has a valid session handle.
   */
  public abstract boolean hasSessionHandle();

  /**
   * Callback for checking if a point has a valid connection id.
   */
  public abstract boolean hasConnectionId();
  /**
   * Callback for getting a point ConnectionId.
   */
  public abstract String getConnectionId();
  
  /**
   * Callback for getting a point SessionHandle.
   */
  public abstract String getSessionHandle();
  

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbDevice.class);

  public BAbDevice()
  {
      // Sets flag value 4 on the inherited upload action, replacing whatever flags it had before.
      setFlags(upload, Flags.HIDDEN);
      setFlags(download, Flags.HIDDEN);
  }

  // Keyed by point tag name in subclasses. Callers synchronize on this map while they add or
  // remove groups.
  protected HashMap<Object, Object> pollGroups = new HashMap<Object, Object>();


}
