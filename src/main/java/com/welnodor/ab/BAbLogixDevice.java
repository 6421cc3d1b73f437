package com.welnodor.ab;

import com.welnodor.ab.point.BAbLogixPointDeviceExt;
import com.welnodor.ab.point.BAbLogixProxyExt;
import com.welnodor.ab.point.BAbPointDeviceExt;
import com.welnodor.ab.point.BLogixPollGroup;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbLogixDevice
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "points",
  type = "BAbPointDeviceExt",
  defaultValue = "new BAbLogixPointDeviceExt()",
  override = true
)
public class BAbLogixDevice
  extends BAbTcpDevice
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property points = newProperty(0, new BAbLogixPointDeviceExt(), null);

  @Override
  public BAbPointDeviceExt getPoints() { return (BAbPointDeviceExt)get(points); }

  @Override
  public void setPoints(BAbPointDeviceExt v) { set(points, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAbLogixDevice.class);

/**
 * Overriden to return the LogixNetwork type.
 */
public Type getNetworkType() { return BAbLogixNetwork.TYPE; }

public boolean isParentLegal(BComponent parent)
{
    // Only a Logix network or Logix device folder may hold this device.
    if( parent instanceof BAbLogixNetwork || parent instanceof BAbLogixDeviceFolder)
        return true;
    else
        return false;
}

public void stopped() throws Exception
{
   super.stopped();
}

public void subcribeToPollGroup( BAbLogixProxyExt proxyExt )
{
   // Holds the map lock, so concurrent subscribes never create two groups for the same tag.
   synchronized( pollGroups )
   {
      //the key is the tag name of the point.
      //look for the previously created poll group. If it is there, just
      //set the proxy. If not found, create the group then register
      //the proxy
      String startAddr = proxyExt.getTagName();
      // One group per tag name; proxies that share a tag share a group.
      BLogixPollGroup pollGroup = (BLogixPollGroup)pollGroups.get( startAddr );
      if(pollGroup == null)
      {
         pollGroup = new BLogixPollGroup(this, startAddr);
         pollGroups.put( startAddr, pollGroup );
      }
      // Registered even when the group already existed, adding this proxy to the group's members.
      pollGroup.registerProxy( proxyExt );
   }
}
public void unsubcribeToPollGroup( BAbLogixProxyExt proxyExt )
{
   synchronized( pollGroups )
   {
      //the key is the tag name of the point.
      //look for the poll group. If it is there, unregister the proxy
      //and remove the group once it is empty
      String startAddr = proxyExt.getTagName();
      BLogixPollGroup pollGroup = (BLogixPollGroup)pollGroups.get( startAddr );
      if(pollGroup != null )
      {
         pollGroup.unregisterProxy( proxyExt );
         // Empty groups are dropped, so the map only holds tags that are in use.
         if( pollGroup.isEmpty() )
         {
            pollGroups.remove( startAddr );
            pollGroup = null;
         }
      }
   }
}

public void unsubcribeOldToPollGroup( BAbLogixProxyExt proxyExt )
{
   synchronized( pollGroups )
   {
      // Looks the group up by the proxy's old address. This unregisters the proxy after its tag
      // has changed, and removes the group once it is empty.
      String startAddr = proxyExt.getOldAddress();
      BLogixPollGroup pollGroup = (BLogixPollGroup)pollGroups.get( startAddr );
      if(pollGroup != null )
      {
         pollGroup.unregisterProxy( proxyExt );
         if( pollGroup.isEmpty() )
            pollGroups.remove( startAddr );
      }
   }
}


}
