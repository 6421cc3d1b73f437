/*
 * Ties the TCP comm to one BAbTcpDevice. It pairs a new receiver with the device transmitter and
 * keeps the device, from which the receiver reads the address, port and session fields and the
 * transmitter reads its log target.
 */
package com.welnodor.ab.comm;

import com.welnodor.ab.BAbNetwork;
import com.welnodor.ab.BAbTcpDevice;

public class AbTCPDeviceComm extends AbTCPComm
{
  /*
     +-----------------------------------------------------------------------+
     |						  Constructors										 |
     +-----------------------------------------------------------------------+
  */
  public AbTCPDeviceComm(BAbNetwork network,BAbTcpDevice device)
  {
    super( network,new AbTCPCommReceiver(network), new AbTCPDeviceTransmitter() );
    this.device = device;
  }//AbTCPDeviceComm()
  
  public BAbTcpDevice getDevice() { return device; }

  /*
  +------------------------------------------------------------------------+
  |					              Fields  				                     |
  +------------------------------------------------------------------------+
  */
  private BAbTcpDevice device;
  
  
}//class AbTCPDeviceComm
