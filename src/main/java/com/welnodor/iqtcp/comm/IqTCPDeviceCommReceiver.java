/*
 * Receiver for a per-device connection: it keeps all the reading and framing of IqTCPCommReceiver
 * and only changes where the socket connects, taking the address and port from the device held by
 * IqTCPDeviceComm.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.BIqTcpDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class IqTCPDeviceCommReceiver extends IqTCPCommReceiver {

    /**
     * Constructor
     * @param network
     */
    public IqTCPDeviceCommReceiver(BIqNetwork network) {
        super(network);
        this.network = network;
    }
    
    /**
     * @see com.welnodor.iqtcp.comm.IqTCPCommReceiver#connectSocket()
     */
    @Override
    protected boolean connectSocket() throws IOException {
        // Requires the comm to be an IqTCPDeviceComm, as its constructor sets up.
        BIqTcpDevice device = ((IqTCPDeviceComm)getComm()).getTCPDevice();
        InetAddress address = device.getIpAddress().getInetAddress();
        if (address != null) {
            commSocket = new Socket(address, device.getIpAddress().getPort());
            if (commSocket != null) {
                setNextReadTimeout();
                createIOStream();
                rcvState = IDLE;
                network.getLogger().fine("Create TCP socket connection -> " + device.getIpAddress().toString());
            }            
        }
        
        return commSocket != null;
    }
    
    private BIqNetwork network = null;
}
