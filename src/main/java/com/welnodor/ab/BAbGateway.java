/*
 * Holds the address and TCP port of a gateway, plus the session handle and model it reports. A
 * ping sends a request; when the response marks a new connection, its session handle is stored and
 * a model upload follows, and a missing response clears the handle. At steady state the gateway
 * pings itself, then queues pings of each enabled child gateway device. Changing address or port
 * restarts communication once the receiver's socket is idle, and status changes stop or start it.
 * Child devices read the session handle, message tag counter and ping-state flag from here.
 */
package com.welnodor.ab;

import com.welnodor.ab.comm.AbTCPComm;
import com.welnodor.ab.comm.AbTCPCommReceiver;
import com.welnodor.ab.messages.AbUcmRequest;
import com.welnodor.ab.messages.AbUcmResponse;
import com.welnodor.ab.messages.CipNetworkPingRequest;
import com.welnodor.ab.messages.CipNetworkPingResponse;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;

import java.net.InetAddress;

import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "ipAddress",
    type = "String",
    defaultValue = "###.###.###.###"
  ),
  @NiagaraProperty(
    name = "ipPort",
    type = "int",
    defaultValue = "44818"
  ),
  @NiagaraProperty(
    name = "sessionHandle",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "model",
    type = "String",
    defaultValue = "",
    flags = 1
  )
})
@NiagaraAction(
  name = "uploadModel",
  flags = 20
)
public class BAbGateway
  extends BAbNetwork
{

  // The default placeholder counts as no address: getInetAddr returns null for it, as it does for
  // a blank value.
  public static final Property ipAddress = newProperty(0, "###.###.###.###", null);

  public String getIpAddress() { return getString(ipAddress); }

  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  // 44818 is the registered EtherNet/IP port; changing it while comm is running restarts the comm
  // (see changed).
  public static final Property ipPort = newProperty(0, 44818, null);

  public int getIpPort() { return getInt(ipPort); }

  public void setIpPort(int v) { setInt(ipPort, v, null); }

  // Empty means no session; hasSessionHandle here and in child devices tests only the length, and
  // a failed ping or an address, port or disabling change resets it to empty.
  public static final Property sessionHandle = newProperty(3, "", null);

  public String getSessionHandle()
  {
    return getString(sessionHandle);
  }

  public void setSessionHandle(String v)
  {
    setString(sessionHandle, v, null);
  }

  // Filled by doUploadModel from the response to a network ping request, sent right after a new
  // session handle is stored.
  public static final Property model = newProperty(1, "", null);

  public String getModel()
  {
    return getString(model);
  }

  public void setModel(String v)
  {
    setString(model, v, null);
  }

  // Invoking this action runs doUploadModel, following the Niagara do<Action> convention.
  public static final Action uploadModel = newAction(20, null);

  public void uploadModel() { invoke(uploadModel, null, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbGateway.class);

  public BAbGateway()
  {
  }

  // Child devices and folders of this network must be these gateway types.
  public Type getDeviceType() { return BAbGatewayDevice.TYPE; }
  public Type getDeviceFolderType() { return BAbGatewayDeviceFolder.TYPE; }

  protected Comm makeComm()
  {
      // sendSync and changed cast this comm's receiver to AbTCPCommReceiver, so the comm must
      // supply that receiver type.
      return new AbTCPComm(this);
  }

  public void atSteadyState() throws Exception
  {
      super.atSteadyState();
      // The gateway is pinged before the device pings are queued, since each device needs the
      // gateway's session handle to open its connection.
      ping();
      // The device pings are posted to run later on the network's thread rather than inside the
      // steady-state callback.
      post(new Runnable()
      {
          public void run()
          {
              BDevice[] device = getDevices();
              for (int i = 0; i < device.length; i++)
              {
                  if (device[i] instanceof BAbGatewayDevice)
                  {
                      try
                      {
                          // Disabled devices are skipped, and an exception from one device is
                          // swallowed so the remaining devices still get pinged.
                          if( ((BAbGatewayDevice)device[i]).getEnabled() == true)
                              ((BAbGatewayDevice)device[i]).ping();
                      } catch (Exception ce)
                      {
                      }
                  }

              }
          }
      });
  }

  // ////////////////////////////////////////////////////////////////
  // Utilities
  // ////////////////////////////////////////////////////////////////

  /**
   * Get the inet address of this EIP.
   */
  public InetAddress getInetAddr() {

    InetAddress inetAddress = null;
    try {
      String address = getIpAddress().trim();
      // A placeholder or blank address, or a name lookup that throws, yields null, so callers must
      // handle a missing address.
      if (address.equalsIgnoreCase("###.###.###.###") || address.length() == 0)
        return null;
      inetAddress = InetAddress.getByName(address);
    } catch (Exception e) {
      return null;
    }
    return inetAddress;

  }

  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    if (!isRunning()) return;
    try
    {
        // Only address or port changes force a reconnect; other properties fall through to the
        // status check.
        if (prop == ipAddress || prop == ipPort)
        {
          if (getComm() != null && getComm().isCommStarted())
          {
            // The restart runs asynchronously because it sleeps while waiting for the socket,
            // which would otherwise block the caller.
            postAsync(new Runnable()
            {
              public void run()
              {
                try
                {
                 // Clearing the handle first makes devices treat the session as gone and request a
                 // fresh gateway ping.
                 setSessionHandle("");
                 // After stopping, the receiver's socket state is checked every 2 seconds until it
                 // reports SOCKET_IDLE, and only then is comm started again.
                 stopComm();
                 while(((AbTCPCommReceiver)getComm().getCommReceiver()).getSocketState() != AbTCPCommReceiver.SOCKET_IDLE) Thread.sleep(2000);
                 startComm();
                } catch (Exception e)
                {
                 e.printStackTrace();
                }
              }
           });
          }
        }
        else if(prop.equals(status))
        {
            // Disabled or fatal-fault status stops comm and clears the session; any other status
            // starts comm if it is stopped, so re-enabling reconnects.
            if(isDisabled() ||isFatalFault())
            {
                if (getComm() != null && getComm().isCommStarted())
                {
                    setSessionHandle("");
                    getComm().stop();
                }
            }
            else
            {
                if(getComm()!=null && !getComm().isCommStarted())
                    getComm().start();
            }
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public void doPing() throws Exception
  {
      try
      {
        AbUcmRequest req = new AbUcmRequest();
        AbUcmResponse rsp;
        // The sendSync override returns null when the socket is not connected, which lands in the
        // no-response branch below.
        rsp = (AbUcmResponse)sendSync(req);

       if (rsp != null)
       {
          if (!rsp.isError())
          {
            // Only a new connection replaces the handle and re-reads the model; an existing
            // session keeps the stored handle.
            if (rsp.isNewConnection())
            {
              setSessionHandle(rsp.getSessionHandle());
              uploadModel();
            }
            pingOk();
          }
          else
          {
             pingFail(getLexicon().getText("network.responseError"));
          }
       }
       else
       {
          // With no response the session is treated as lost, so devices stop polling until a later
          // ping restores it.
          setSessionHandle("");
          pingFail(getLexicon().getText("network.noResponse"));
       }
      }
      catch (Exception e)
      {
          pingFail(e.toString());
      }
      // Runs on every path, so a device that set the flag before requesting this ping can request
      // another one later.
      setPingState(false);
  }

  public void doUploadModel()
  {
      try
      {
        CipNetworkPingRequest req = new CipNetworkPingRequest();
        // The model request carries the current session handle and a fresh tag as its sender
        // context.
        req.setSessionHandle(getSessionHandle());
        req.setSenderContext(getMessageTag());
        CipNetworkPingResponse res;
        res = (CipNetworkPingResponse)sendSync(req);
        // On a null or error response the previous model value is kept.
        if (res != null && !res.isError())
        {
            setModel(res.getModel());
        }
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }

  public Message sendSync(Message msg, BRelTime responseTimeout, int retryCount)
  {
    // When the receiver is not connected nothing is sent and null is returned, so callers see a
    // disconnected socket as no response.
    if(((AbTCPCommReceiver)getComm().getCommReceiver()).isConnected())
    {
        return super.sendSync(msg, responseTimeout, retryCount);
    }
    return null;
  }

  public boolean hasSessionHandle()
  {
      if(getSessionHandle().length() > 0)
          return true;
      return false;
  }

  public final int getMessageTag()
  {
   // Pre-increment, then wrap: tags run 1 to 255 and never return 0; for example 255 becomes 256,
   // which exceeds 0xff, so 1 is returned.
   if (++msgTag > 0xff)
   {
        msgTag = 0x01;
   }
   return msgTag;
  }

  public boolean isPingState()
  {
      return pingState;
  }
  
  // A gateway device sets this to true before it calls ping, and doPing sets it back to false when
  // it finishes.
  public void setPingState(boolean pingState)
  {
     this.pingState = pingState;
  }
  // ////////////////////////////////////////////////////////////////
  // Members
  // ////////////////////////////////////////////////////////////////

  private boolean pingState = false;
  
  private int msgTag = 0x00;
  
  public static Object pingObj = new Object();

}
