package com.welnodor.ab.point;

import com.welnodor.ab.BAbGateway;
import com.welnodor.ab.BAbPlcDevice;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbPlcPointFolder is PointFolder
 */
public class BAbPlcPointFolder extends BPointFolder {

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAbPlcPointFolder.class);

    /**
     * Get the parent AB network.
     */
    public final BAbGateway getAbNetwork() { return (BAbGateway) getNetwork(); }

    /**
     * Get the parent AB device.
     */
    public final BAbPlcDevice getAbDevice() { return (BAbPlcDevice) getDevice(); }

}
