/*
 * Comm for a single BIqTcpDevice: it reuses IqTCPComm with the device receiver and transmitter,
 * and keeps the device so they can find its address.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;

public class IqTCPDeviceComm extends IqTCPComm {

    /**
     * Constructor
     * @param basicNetwork
     * @param device
     */
    public IqTCPDeviceComm(BIqNetwork basicNetwork, BIqTcpDevice device) {
        super(basicNetwork, new IqTCPDeviceTransmitter());
        TCPDevice = device;
    }

    public BIqTcpDevice getTCPDevice() { return TCPDevice; }
    private BIqTcpDevice TCPDevice;
    
}
