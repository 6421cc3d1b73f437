package com.welnodor.ab.point;

import com.welnodor.ab.BAbMicroDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbMicroPointDeviceExt is the point namespace container for
 * AbMicro points. It stores all AbMicro supported proxy point
 * extension objects.
 */
@NiagaraType
public class BAbMicroPointDeviceExt
  extends BAbPointDeviceExt
{

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Point container for Micro devices; the three types below tie it to Micro devices, folders and
   * extensions.
   */
  public static final Type TYPE = Sys.loadType(BAbMicroPointDeviceExt.class);
  
  public Type getDeviceType()
  {
    // Device type this container accepts as its parent.
    return BAbMicroDevice.TYPE;
  }
  
  public Type getPointFolderType()
  {
    return BAbMicroPointFolder.TYPE;
  }

  public Type getProxyExtType () {
    // Base proxy extension type that discovered or added points under this container receive.
    return BAbMicroProxyExt.TYPE;
  }
}
