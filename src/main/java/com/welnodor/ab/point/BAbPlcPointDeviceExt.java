/*
 * Points device extension for PLC devices, naming the device, folder and proxy extension types the
 * framework uses for PLC points.
 */
package com.welnodor.ab.point;

import com.welnodor.ab.BAbGatewayDevice;
import com.welnodor.ab.BAbPlcDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcPointDeviceExt is PointDeviceExt
 */
public class BAbPlcPointDeviceExt extends BAbGatewayPointDeviceExt {

    @Override
    public Type getType() { return TYPE; }
    /**
     * The type handle returned by getType, loaded once from this class.
     */
    public static final Type TYPE = Sys.loadType(BAbPlcPointDeviceExt.class);

    /**
     * Get the parent AB PLC device.
     */
    @Override
    public final BAbGatewayDevice getAbDevice() { return (BAbPlcDevice) getDevice(); }

    /**
     * Return BAbPlcDevice.TYPE
     */
    @Override
    public Type getDeviceType() { return BAbPlcDevice.TYPE; }

    @Override
    public Type getPointFolderType() { return BAbPlcPointFolder.TYPE; }

    /**
     * The abstract BAbPlcProxyExt is the base type for proxies under this extension.
     */
    @Override
    public Type getProxyExtType()  { return BAbPlcProxyExt.TYPE; }

}
