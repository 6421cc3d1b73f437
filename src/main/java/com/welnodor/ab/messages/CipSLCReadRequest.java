/*
 * Builds a PCCC read request for one SLC data-file address and hands the reply to a
 * CipSLCReadResponse that keeps a link back to this request. setAddress must run before the
 * request is written. It turns text such as N7:0 into a six-byte address and records the tag name
 * and, for C, R and T files, the tag extension. The response later uses these to pick a counter,
 * control or timer attribute. setSenderContext also sets the sequence number that writeData sends.
 */
package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;
import com.welnodor.ab.util.BAbCipUtil;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;

public class CipSLCReadRequest extends AbReadRequest implements CipSLCMessageConst {
  //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////

  public CipSLCReadRequest(int node)
  {
    super(0x70);     //refer AbConst

    this.node = AbUtil.getNodeFormat(node);

    // Both lengths stay fixed because the body is always node, command, sequence and a six-byte
    // address, whatever address is set.
    setDataLength(40);
    setTimeout(1);
    setAddressItemDataLength(4);
    setDataItemDataLength(20);

    serviceCode = 0x00;
    sizeOfReqPath = 0x00;
  }

  public void setSenderContext(int val) {
    // Copies the context into sequenceCount so the sequence number written by writeData matches
    // it; set it before the request is written.
    super.setSenderContext(val);
    this.sequenceCount = val;
  }

  public byte[] getAddress() {
    return address;
  }
  public final String getTagName() {
    return tagName;
  }    
  public final String getTagExt() {
    return tagExt;
  }

  public boolean hasTagExtension() {
    // True once a C, R or T address has stored an extension of two or more characters.
    if(tagExt.length() >= 2) return true;
    else return false;
  }    
  
  public static void main(String[] args) {
    String address = "N101:2";
    System.out.println(Integer.parseInt(address.substring(1, address.indexOf(":"))));
  }
  
  public void setAddress(String address)
  {
    address = address.toUpperCase();
    this.tagName = address;
    // setAddress itself writes only bytes 0 to 3. address[1] is 2, 4 or 6 by file letter, the data
    // sizes the response getters expect as 60, 62 and 64 byte replies, and address[2] is the file
    // number.
    this.address[0] = (byte)0xa2;    

    switch(address.charAt(0))
    {     
      case 'B' :      
        this.address[1] = 0x02;            
        // The file number is the digits between the letter and the colon, so B3:1 gives 3. A
        // missing colon makes substring throw, and numbers above 127 wrap when cast to byte.
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_B;
        break;
      case 'C' :
        this.address[1] = 0x06;            
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_C;        
        tagExt = AbUtil.getTagExtension(tagName);    
        System.out.println("tagExt : " + tagExt);
        break;
      case 'F' :
        this.address[1] = 0x04;            
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_F;        
        break;
      case 'I' :           
        this.address[1] = 0x02;            
        //address[2] would be ignored by PLC       
        this.address[2] = (byte)0x01;
        this.address[3] = PNT_I;              
        break;
      case 'N' :      
        this.address[1] = 0x02;            
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_N;
        break;
      case 'O' : 
        this.address[1] = 0x02;            
        //address[2] would be ignored by PLC
        this.address[2] = (byte)0x00;
        this.address[3] = PNT_O;              
        break;
      case 'R' :     
        this.address[1] = 0x06;            
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_R; 
        tagExt = AbUtil.getTagExtension(tagName);     
        System.out.println("tagExt : " + tagExt);      
        break;
      case 'S' :     
        this.address[1] = 0x02;            
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_S; 
        break;
      case 'T' :       
        this.address[1] = 0x06;            
        this.address[2] = (byte)Integer.parseInt(address.substring(1, address.indexOf(":")));     
        this.address[3] = PNT_T;     
        tagExt = AbUtil.getTagExtension(tagName);
        System.out.println("tagExt : " + tagExt);     
        break;    
      // Other letters leave bytes 1 to 3 and tagExt as an earlier call left them, because the
      // address array is reused.
      default   : 
        break;     
    }
    
    BAbCipUtil.validatePoint(address, this.address);    
  }

  ////////////////////////////////////////////////////////////////
  // Write
  ////////////////////////////////////////////////////////////////

  protected void writeData(AbOutputStream out)
    throws IOException
  {
    super.writeData(out);

    out.write(node & 0xff);        //Node address ( LSB )
    out.write((node & 0xff00) >> 8); //Node address ( MSB )
    out.write(0x00);  
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x0F);     //PCCC Command LSB 
    out.write(0x00);     //PCCC Command MSB 

    // sequence Count
    out.write(sequenceCount & 0xff);
    out.write((sequenceCount & 0xff00) >> 8);   

    // The six address bytes close the body; their count is part of the fixed lengths set in the
    // constructor.
    out.write(address);                                    
  }

  public Message toResponse(ReceivedMessage resp)
  {
    AbReceivedMessage respMsg = (AbReceivedMessage)resp;

    // Passes this request so the response can read the tag name and extension when it decodes
    // attribute replies.
    CipSLCReadResponse respMessage = new CipSLCReadResponse(this);
    respMessage.readResponse(respMsg.getBytes(), respMsg.getLength());
    respMsg = null;
    return respMessage;    
  }    


  private int node;

  /**
   * Reused by every setAddress call; its six-byte length is what the fixed request lengths assume.
   */
  private byte[] address = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  private String tagName = "";
  private String tagExt = "";  
}
