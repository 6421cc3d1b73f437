/*
 * Models a device behind the gateway, addressed by slot and channel. Its ping sends a forward-open
 * request under the gateway's session handle and stores the returned connection id. Without a
 * session it asks the gateway to ping, guarded by the gateway's ping-state flag, and returns. The
 * device-name upload reuses a connection id for 30 seconds after the last successful open,
 * reopening otherwise, then sends the subclass's read request. All messages go through the
 * gateway's sendSync.
 */
package com.welnodor.ab;

import com.welnodor.ab.enums.BAbDhChannel;
import com.welnodor.ab.messages.AbReadRequest;
import com.welnodor.ab.messages.AbReadResponse;
import com.welnodor.ab.messages.CipFwdOpenRequest;
import com.welnodor.ab.messages.CipFwdOpenResponse;
import com.welnodor.ab.point.BAbGatewayPointDeviceExt;
import com.tridium.basicdriver.message.Message;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.normal"
  ),
  @NiagaraProperty(
    name = "channel",
    type = "BAbDhChannel",
    defaultValue = "BAbDhChannel.a"
  ),
  @NiagaraProperty(
    name = "node",
    type = "int",
    defaultValue = "1"
  ),
  @NiagaraProperty(
    name = "deviceName",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(
    name = "connectionId",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "points",
    type = "BAbGatewayPointDeviceExt",
    defaultValue = "new BAbGatewayPointDeviceExt()"
  )
})
@NiagaraAction(
  name = "uploadDeviceName",
  flags = 16
)
public abstract class BAbGatewayDevice
  extends BAbDevice
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  // The channel's ordinal is placed in every forward-open request along with the slot.
  public static final Property channel = newProperty(0, BAbDhChannel.a, null);

  public BAbDhChannel getChannel() { return (BAbDhChannel)get(channel); }

  public void setChannel(BAbDhChannel v) { set(channel, v, null); }

  public static final Property node = newProperty(0, 1, null);

  public int getNode() { return getInt(node); }

  public void setNode(int v) { setInt(node, v, null); }

  public static final Property deviceName = newProperty(1, "", null);

  public String getDeviceName() { return getString(deviceName); }

  public void setDeviceName(String v) { setString(deviceName, v, null); }

  // Empty means no open connection; it is set from a successful forward-open response and cleared
  // by pingFail.
  public static final Property connectionId = newProperty(3, "", null);

  public String getConnectionId()
  {
    return getString(connectionId);
  }

  public void setConnectionId(String v)
  {
    setString(connectionId, v, null);
  }

  public static final Property points = newProperty(0, new BAbGatewayPointDeviceExt(), null);

  public BAbGatewayPointDeviceExt getPoints() { return (BAbGatewayPointDeviceExt)get(points); }

  public void setPoints(BAbGatewayPointDeviceExt v) { set(points, v, null); }

  // Invoking this action runs doUploadDeviceName; doPing invokes it after a successful open while
  // deviceName is still empty.
  public static final Action uploadDeviceName = newAction(16, null);

  public void uploadDeviceName() { invoke(uploadDeviceName, null, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/



  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbGatewayDevice.class);

  public Type getNetworkType() { return BAbGateway.TYPE; }

  // Every ping failure also drops the connection id, so the next doUploadDeviceName reopens the
  // connection before reading.
  public void pingFail(String cause)
  {
      super.pingFail(cause);
      setConnectionId(""); //clear the connection id on ping fail
  }

  // The gateway is asked to ping only when its ping-state flag is clear, so many devices without a
  // session trigger one gateway ping, not one each.
  public void doPing()
  {
      //if this gateway does not have a sessionHandle then attempt to
      //perform a ping on the gateway and return
      if( !hasSessionHandle() )
      {
          //perform the gateway ping to get the sessionHandle
          if( !((BAbGateway)getAbNetwork()).isPingState() )
          {
              ((BAbGateway)getAbNetwork()).setPingState(true);
              ((BAbGateway)getAbNetwork()).ping();
          }

          //no sessionHandle to poll the point with...just return
          return;
      }
      try
       {
         CipFwdOpenRequest req = new CipFwdOpenRequest();
         req.setSessionHandle(getAbNetwork().getSessionHandle());
         req.setSlot(getSlot());
         req.setChannel(getChannel().getOrdinal());
         
         CipFwdOpenResponse res = null;
         // Up to 11 attempts (cnt 0 through 10), stopping at the first non-error response; a null
         // response calls pingFail but the loop keeps trying, while an error response retries
         // silently.
         for(int cnt=0; cnt<=10; cnt++)
         {
            // Each attempt gets a new sender context from the gateway's counter, which all its
            // devices share.
            req.setSenderContext(getAbNetwork().getMessageTag());
            res = (CipFwdOpenResponse)sendAbMessage(req);
            if (res != null)
            {
                if (!res.isError())
                {
                  // Starts the 30-second window during which doUploadDeviceName reuses this
                  // connection id without reopening.
                  resetFwdTime();
                  pingOk();
                  setConnectionId(res.getId());
                  if(getDeviceName().length() == 0)
                    uploadDeviceName();
                  break;
                }
             }
            else
            {
                pingFail(getLexicon().getText("device.fwdOpenNoResponse"));
            }             
         }
         // Only the last response decides here: an error fails the ping, while a null one was
         // already failed inside the loop.
         if(res!=null && res.isError())
         {
            pingFail(getLexicon().getText("device.fwdOpenResponseError"));
         }

      }
      catch (Exception e)
      {
          pingFail(e.toString());
      }
      // Clears this device's own ping-state flag, not the gateway's.
      setPingState(false);
  }


   // Reads the device name over an open connection, opening one first when needed; failures leave
   // deviceName unchanged.
   public void doUploadDeviceName()
   {
       //without a sessionHandle nothing can be read, just return
       if( !hasSessionHandle() ) return;

       // Reopens when more than 30 seconds have passed since the last successful open or when no
       // connection id is held; otherwise the current id is reused.
       if(isFwdTimeOut() || !hasConnectionId())
       {
           try
           {
            CipFwdOpenRequest req = new CipFwdOpenRequest();
            req.setSessionHandle(getAbNetwork().getSessionHandle());
            req.setSlot(getSlot());
            req.setChannel(getChannel().getOrdinal());
            
            CipFwdOpenResponse res = null;
            // Same 11-attempt loop as doPing, but failed attempts do not call pingFail or change
            // the device status.
            for(int cnt=0; cnt<=10; cnt++)
            {
                req.setSenderContext(getAbNetwork().getMessageTag());
                res = (CipFwdOpenResponse)sendAbMessage(req);
                if (res != null)
                {
                    if (!res.isError())
                    {
                      resetFwdTime();
                      setConnectionId(res.getId());
                      break;
                    }
                }
            }
            // The read is skipped when the last response was an error; a null response or a
            // swallowed exception still falls through to the read.
            if(res!=null && res.isError())
          {
             return;
          }
  
           } catch( Exception le )
           {
           }
       }

    //get the message request for the READ_TAG_LIST or READ_MODULE_PROPERTIES service
    //call, depending on the controller
    AbReadRequest oReq = null;
    AbReadResponse oRes = null;
    try
        {
           // The subclass chooses the request type, so the read service matches the controller.
           oReq = getRequestMessage();
           oRes = (AbReadResponse)sendAbMessage(oReq);
           if (oRes!=null && !oRes.isError())
           {
               // Once a non-empty name is stored, doPing no longer triggers this upload.
               setDeviceName(oRes.getDeviceName().trim());
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



   }
   
   /**
    * Callback for getting the message request for either the 
    * READ_TAG_LIST service or READ_MODULE_PROPERTIES service
    * (depending on the controller being used).
    */
   public abstract AbReadRequest getRequestMessage();

   /**
    * Callback for sending a message.
    */
   public Message sendAbMessage(Message msg)
   {
       // The gateway's sendSync returns null when its socket is not connected, so callers must
       // treat null as no response.
       return getAbNetwork().sendSync(msg);
   }
   
   // Uses the same 1 to 255 wrap as the gateway's tag, but with a counter kept by this device.
   public int getMsgTag()
   {
    if (++msgTag > 0xff)
    {
         msgTag = 0x01;
    }
    return msgTag;
   }

   public boolean hasSessionHandle()
   {
       // Reads the gateway's handle, so all devices under one gateway share its session.
       if(getAbNetwork().getSessionHandle().length() > 0)
           return true;
       return false;
   }
   
   public String getSessionHandle()
   {
      return getAbNetwork().getSessionHandle();
   }
   public boolean hasConnectionId()
   {
       if(getConnectionId().length() > 0)
           return true;
       return false;
   }

   public void resetFwdTime()
   {
       // Sets the deadline to 30000 ms, that is 30 seconds, from now.
       forwardTime =System.currentTimeMillis() + 30000;
   }

   public boolean isFwdTimeOut()
   {
       // forwardTime starts at 0, so this reports a timeout until the first successful forward
       // open.
       if (System.currentTimeMillis() > forwardTime)
            return true;
       return false;
   }

  public boolean isPingState()
  {
      return pingState;
  }

  public void setPingState(boolean pingState)
  {
     this.pingState = pingState;
  }

   private long forwardTime = 0;

   private int msgTag = 0x00;

   private boolean pingState = false;



}
