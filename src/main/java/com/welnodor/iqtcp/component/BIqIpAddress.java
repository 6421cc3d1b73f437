package com.welnodor.iqtcp.component;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BIqIpAddress represents an IP address and port.
 */
public final class BIqIpAddress extends BSimple {
	
	  /**
	   * Default of all-zero address with port 10101, the same port used by the "ip:" string form.
	   */
	  public static final BIqIpAddress DEFAULT = make("0.0.0.0", 10101);
	  
	 

	  public static final BIqIpAddress make(String ip, int port) { return new BIqIpAddress(ip, port); }  
	  private BIqIpAddress( String ip, int port ) { this.ip = ip; this.port = port; }
	 
	  
	  /**
	   * Return true if obj.ip equals this.ip and 
	   * obj.port equals this.port.
	   */
	  public boolean equals(Object obj)
	  {
		// Any other type, including null, is unequal.
		if(!(obj instanceof BIqIpAddress)) {
			return false;
		}
	    BIqIpAddress ipAddr = (BIqIpAddress)obj;
	    // Compares the ip text, so a hostname and its resolved address are unequal here even
	    // though hashCode resolves both the same way.
	    return( this.ip.equals( ipAddr.ip ) && this.port == ipAddr.port );
	  }
	  
	  /**
	   * Encode the address.
	   */
	  public void encode(DataOutput out)
		  throws IOException
	  {
	    // Order must match decode: UTF ip text first, then the port as a 4-byte int.
	    out.writeUTF(ip);
	    out.writeInt(port);    
	  }
	  
	  /**
	   * Decode the address.
	   */
	  public BObject decode(DataInput in)
		  throws IOException
	  {
	    String ip = in.readUTF();
	    int port = in.readInt(); 
	    return make(ip, port);
	  }  
	  
	  /**
	   * Encode this object into a String.
	   */
	  public String encodeToString()
		  throws IOException
	  {
	    return ip + ':' +  Integer.toString(port);   
	  }
	  
	  /**
	   * Decode the object from the specified String.
	   */
	  public BObject decodeFromString(String s)
		  throws IOException
	  {
		if(s.startsWith("ip:")){// "ip:" prefixed form carries no port, use the default
			return make(s.substring(3), 10101);
		}
	    int index = s.lastIndexOf(":");
	    String ip = s.substring(0, index);
	    int port = Integer.parseInt(s.substring(index+1)); 
	    return make(ip, port);
	  } 
	  
	  /**
	   * Convenience method to convert an IPAddress object 
	   * to a standard form string suitable for use as a map key.
	   */
	  public static final String toAddressKey(InetAddress net, int port)
	  {
		String ip= net.getHostAddress();
		return  ip + ':' +  Integer.toString(port);    
	  }	  
	  /**
	   * Return host:port
	   */
	  public  final String hashKey()
		  throws Exception
	  {
		// Resolves the name, so this can block on DNS and throws if the host is unknown.
		InetAddress inet = InetAddress.getByName(ip);
		return  inet.getHostAddress() + ':' +  Integer.toString(port);    		
	  }
	  /**
	   * Return the hash of the resolved address plus the port.
	   */
	  public final int hashCode()
	  {
	    // Resolves the host on every call; a host that cannot be resolved hashes as 0 plus the port.
	    return Objects.hashCode(getInetAddress()) + this.port;
	  }
	 
	  /**
       * Get the ip address.
       *
       * @return String the ip address.
       */
      public final String getIp() { return ip; }  
      /**
       * Get the port.
       *
       * @return the port.
       */
      public final int getPort() { return port; }  
	  /**
       * Get the InetAddress based on the ip address.
       *
       * @return the InetAddress.
       */
      public final InetAddress getInetAddress()
      {      	
      	// Each call looks up into its own variable, so concurrent calls cannot clear each other's
      	// result; null when the host cannot be resolved.
      	InetAddress inet= null;
      	try
          {
              inet = InetAddress.getByName(ip);              
          }
          catch(UnknownHostException e) {}

          return inet;
      }  
      
	  
	  public String toString( Context cx ) { return ip+ ':' +  Integer.toString(port);  }

      public Type getType() { return TYPE; }

      public static final Type TYPE = Sys.loadType(BIqIpAddress.class);
  
  private String ip;  
  private int port;  
  private InetAddress inet;
	
  
}
