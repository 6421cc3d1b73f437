package com.welnodor.ab;

import com.tridium.basicdriver.comm.Comm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AbLogixNetwork
 *
 */
@NiagaraType
public class BAbLogixNetwork 
  extends BAbNetwork
{

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAbLogixNetwork.class);

/**
 * Overriden to return the TcpDevice type.
 */
public Type getDeviceType() { return BAbTcpDevice.TYPE; }

/**
 * Overriden to return the LogixDeviceFolder type.
 */

public Type getDeviceFolderType() { return BAbLogixDeviceFolder.TYPE; }

/**
 * This network uses no comm.
 */
protected Comm makeComm()
{
    // Returns no comm object, so this network opens no connection of its own.
    return null;
}

public boolean hasSessionHandle()
{
    // Always reports no session and returns tag 0 and a null handle; callers must not treat these
    // as real values.
    return false;
}

public int getMessageTag()
{
    return 0;
}

public String getSessionHandle()
{
    return null;
}

}
