/*
 * Keeps one TCP socket per comm alive through a three-state loop that receive runs on the comm's
 * receiver thread. startSocket marks the connection pending. The loop then clears the session
 * state, closes any old socket and connects, pausing 5 s after an exception before the next try.
 * Once the socket is open, each pass reads one framed message (a 24-byte header plus the length
 * held in its bytes 2 and 3) and passes it to the comm. A closed socket or a read or write error
 * drops the state back to pending. stopSocket or a cleared alive flag sets idle, which closes the
 * socket and ends receive.
 */
package com.welnodor.ab.comm;

import com.welnodor.ab.BAbGateway;
import com.welnodor.ab.BAbMicroDevice;
import com.welnodor.ab.BAbNetwork;
import com.welnodor.ab.BAbTcpDevice;
import com.welnodor.ab.messages.AbReceivedMessage;
import com.welnodor.ab.messages.CipMessage;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.logging.Level;

public class AbTCPCommReceiver extends CommReceiver
{
  /*
  +------------------------------------------------------------------------+
  |                                Constants                               |
  +------------------------------------------------------------------------+
  */
public final static int SOCKET_IDLE = 0;
/**
 * Set by startSocket, a failed read or a failed write; the loop reconnects on its next pass.
 */
final static int SOCKET_PENDING = 1;
/**
 * Set only after connectSocket succeeds; isConnected is true only in this state.
 */
final static int SOCKET_OPEN = 2;

/*
    +----------------------------------------------------------------------- +
    |						  Constructors()                                 |
    +----------------------------------------------------------------------- +
*/
public AbTCPCommReceiver()
{
 super();
}//AbTCPCommReceiver

 public AbTCPCommReceiver(BAbNetwork network)
 {
   this.network = network;
 }//AbTCPCommReceiver()
 
/*
  +----------------------------------------------------------------------- +
  |						  Service Methods                                |
  +----------------------------------------------------------------------- +
*/
 protected void startSocket()
 {
   // Only the state changes here; the connect itself happens on the receiver thread at the loop's
   // next pass.
   state = SOCKET_PENDING;
 }//startSocket()
 
 
 protected void stopSocket()
 {
  // Setting idle first makes the loop end on its next pass. Closing the socket also makes a read
  // blocked on the receiver thread throw.
  state = SOCKET_IDLE;
  clearIOStream();
  closeSocket();
 }//stopSocket()
 
 
/* --------------------------
 * Runs the socket state machine until it reports idle.
 * @see com.tridium.basicdriver.comm.CommReceiver#receive()
 */
protected ReceivedMessage receive() throws Exception
{
  // Returns only after a pass finds the idle state. The return value is null because readData
  // already hands each frame to the comm.
  boolean done = false; 
  while( !done )
    {
      done = machineState();
    }
  return null;
}//receive()


  /**
   * manage the finite machine state
   * @return true when the socket is idle
   *
 */
  private boolean machineState()
    {
          switch( state )
            {
              case SOCKET_IDLE:
                {
                  // Repeats the cleanup from stopSocket; closeSocket skips a socket that is
                  // already null, so a second call does nothing.
                  clearIOStream();
                  closeSocket();
                  return true;
                }
                
              case SOCKET_PENDING:
                {
  	          try
                    {                              	                              	
                      // Each attempt first clears the device's session handle and releases the old
                      // streams and socket, so a new connection never starts with the previous
                      // session.
                      resetConnection();  
                      clearIOStream();                             
                      closeSocket();
                      // When the address does not resolve, connectSocket returns false without
                      // throwing, so the state stays pending and the next pass tries again at
                      // once.
                      if( connectSocket() )
                        {
                          state = SOCKET_OPEN;
                        }
                     }//try
                   catch (Exception e)
                     {
                       try // failure, wait 5 seconds before trying again..
                         {
                           // Only an exception, such as a refused connection, brings on this 5000
                           // ms pause.
                           Thread.sleep(5000);
                         }
                        catch (Exception ee) {}
                     }//catch

                   // Checked after every attempt, so clearing the alive flag ends a reconnect
                   // cycle.
                   if( !isAlive() )
                     {
                       state = SOCKET_IDLE;
                     }
                      break;  
               }//SOCKET_PENDING
                                     
               case SOCKET_OPEN:
                 {
                    try // listen for data
                    {                               
                      // With the 20 ms read timeout, a quiet socket throws SocketTimeoutException
                      // and the state stays open. Any other error sends the state back to pending
                      // for a reconnect.
                      readData();                      
                  }
                 catch (Exception e)
                   {
                     if (! (e instanceof SocketTimeoutException) )
                       {
                        state = SOCKET_PENDING;
                       }                       
                   }
                 if( !isAlive() )
                   {
                     state = SOCKET_IDLE;
                   }             
                 break;
                }//SOCKET_OPEN
            }//switch
      // False keeps receive looping.
      return false;
    }//machineState()


 /* clear the session handle and connection ID of the owning device */
 private void resetConnection()
 {
   // Only device comms are reset here; for a gateway, connectSocket clears the network's session
   // handle itself.
   if( getComm() instanceof AbTCPDeviceComm )
     {
       BAbTcpDevice device = ((AbTCPDeviceComm)getComm()).getDevice();
       // The log line is skipped for the placeholder address, but the handle is cleared either
       // way.
       if( !device.getIpAddress().equals("###.###.###.###")  )
         network.getLogger().info("removing session handle");
       device.setSessionHandle("");
       
       if( device instanceof BAbMicroDevice )
         {
           network.getLogger().info("removing connection ID");
           ((BAbMicroDevice)device).setConnectionId("");
         }
     }
  }//resetConnection()


  /* Read data from socket
   * 
   */
  private void readData() throws Exception 
  {               
    // Reads one message per call, however TCP splits or joins them: the 24-byte header, then as
    // many bytes as its length field at offset 2 gives.
    byte buff[] = new byte[24];   
    // Reads up to 24 bytes. With no data this throws SocketTimeoutException after 20 ms, and -1
    // means the peer closed the connection.
    int size = getInputStream().read( buff, 0, 24 );

        // Once the header is complete, the buffer grows by the little-endian 16-bit length in
        // bytes 2 and 3, and the rest is read into it. For example, bytes 0x10 and 0x01 give
        // 0x0110 = 272, so the buffer becomes 296 bytes and readFully fills offsets 24 to 295.
        if( size > 0 && (size = readFully( buff, size )) == 24 )
          {
            buff = Arrays.copyOf( buff, 24 + ((buff[2] & 0xFF) | (buff[3] & 0xFF) << 8) );
            size = readFully( buff, 24 );
          }
        // A -1 from any of the reads, the first one or one inside readFully, makes the loop
        // reconnect.
        if( size == -1 )  // socket conection closed      
          {  
            state = SOCKET_PENDING; 
          }
        else if( size >= 9 )
          {
            // After a complete read, size equals the buffer length, so this copy holds exactly one
            // frame.
            byte[] respBytes = new byte[size];
            System.arraycopy( buff, 0, respBytes, 0, respBytes.length );
            // One AbReceivedMessage is created for the first frame and refilled with each later
            // one.
            if( msg == null ) msg = new AbReceivedMessage( respBytes, respBytes.length );
             else
               {
                msg.setBytes(respBytes);
                msg.setLength(respBytes.length);
               }
            // Frames leave the receiver only through this call, never through the return value of
            // receive.
            getComm().receive( msg );
          }
  }// readData()


  /* Reads into buff from off until it is full; -1 when the socket closes first */
  private int readFully( byte buff[], int off ) throws Exception
  {
    // Keeps reading from off until the buffer is full. For example, after a first read of 10
    // header bytes, readFully(buff, 10) reads the remaining 14 over as many reads as TCP needs.
    while( off < buff.length )
      {
        try
          {
            int n = getInputStream().read( buff, off, buff.length - off );
            if( n == -1 ) return -1;
            off += n;
          }
        catch( SocketTimeoutException e )
          {
            // The rest of a message already begun is waited for while the comm is alive.
            if( !isAlive() ) throw e;
          }
      }
    // Equals buff.length here; readData compares it with 24 to tell that the header is complete.
    return off;
  }// readFully()


  /**
   * socket connect
   * opens a TCP connection to the device or to the gateway network
   */
 protected boolean connectSocket() throws IOException
 {

      // A device comm takes its address and port from the device; any other comm takes them from
      // the network, which must be a BAbGateway.
      if( getComm() instanceof AbTCPDeviceComm )
        {
          BAbTcpDevice device = ((AbTCPDeviceComm)getComm()).getDevice();
          InetAddress address = device.getInetAddr();
          if( address != null )
            {
              // The device branch logs only the address; the gateway branch logs the address and
              // the port.
              sockInfo = device.getIpAddress().toString();
              commSocket = new Socket(address,device.getIpPort());
              if( commSocket != null )
                {
                  // The timeout is set before the streams are handed out, so every read in the
                  // open state returns within 20 ms.
                  setNextReadTimeout();
                  createIOStream();
                  network.getLogger().info("Create TCP socket connection -> "+sockInfo);
                }
            }//IpAddr !=null
        }
     else //getComm() instanceof AbTCPComm
      {
       // This local shadows the network field. The gateway's session handle is cleared before
       // every connect attempt.
       BAbGateway network = (BAbGateway)getComm().getNetwork();
       network.setSessionHandle("");
      InetAddress address = network.getInetAddr();
      if( address != null )
        {
          sockInfo = network.getIpAddress()+":"+network.getIpPort();
          commSocket = new Socket(address,network.getIpPort());
          if( commSocket != null )
            {
              setNextReadTimeout();
              createIOStream();   
              network.getLogger().info("Create TCP socket connection -> "+sockInfo);
            }
        }//IpAddr !=null
     }
// False when no address resolved; a failed connect throws from the Socket constructor instead.
return (commSocket != null);
}//connectSocket()
  
  
  /**
   * close socket  */
protected void closeSocket()
{
  // The reference is nulled even if close throws, so the next connect starts without an old
  // socket.
  if (commSocket != null)
    {
      network.getLogger().info("Close TCP socket");
      try
        {
          commSocket.close();
        }
      catch(Exception e){ e.printStackTrace(); }
      commSocket = null;
    }
}//closeSocket()
  
 
/*
 * release the input and output streams
 */   
  protected void clearIOStream()
  {
    // The receiver's input, the transmitter's output and the local out are all cleared together. A
    // write attempted meanwhile hits a null out, fails inside writeOutputStream and sets the state
    // to pending.
    setInputStream(null);
    getComm().getCommTransmitter().setOutputStream(null);
    out = null;
  }//clearIOStream
  

/**
 * Creates i/o stream
 */
  protected void createIOStream() throws IOException
  {
    // The input stays with this receiver; the same output stream goes to the transmitter and to
    // out, which writeOutputStream uses.
    setInputStream(commSocket.getInputStream());
    out = commSocket.getOutputStream();
    getComm().getCommTransmitter().setOutputStream(out);
  }

  /**
   * Set time out
   * if there is not IO activity immediate time-out 
*/
  protected void setNextReadTimeout()
  {
    // Keeps reads short, so the loop checks isAlive and the state often.
    try { commSocket.setSoTimeout(20); }  //20 ms
    catch(Exception e){e.printStackTrace();}
  }


  /**
   * write msg into stream
   */
  public void writeOutputStream(Message message) throws Exception
  {
    // Called by both transmitters; the message must be a CipMessage. A failure is logged and only
    // sets the state, so the receiver thread, not the caller, reopens the socket.
    try
      {
        byte[] b = ((CipMessage)message).getBytes();
        out.write(b);
        out.flush();
      }
    catch (Exception e)
      {
        network.getLogger().log(Level.SEVERE, "write stream failed", e);
        state = SOCKET_PENDING;
      }
  }//writeOutputStream()
 
    
  public boolean isConnected()
  {
    return state == SOCKET_OPEN;
  }

  /**
   * Public so that BAbTcpDevice can wait for SOCKET_IDLE before restarting.
   */
  public int getSocketState() {return state;}

/*
  +------------------------------------------------------------------------+
  |							Fields				                           |
  +------------------------------------------------------------------------+
*/
   
  protected int state = SOCKET_IDLE;
  /**
   * Used only in the connect log line.
   */
  private String sockInfo = "";
  protected Socket commSocket = null;
  protected OutputStream out = null;
  /**
   * Shared across frames; readData refills it for each frame.
   */
  protected AbReceivedMessage msg = null;
  protected BAbNetwork network = null; //for logging
   
}//class AbTCPCommReceiver
