package com.welnodor.iqtcp.messages;

public interface IqMessageConst
{

  //internal 
  public static final String PING_DATA = "T(Y,M,D,H,N)";
  public static final String[] FORMAT_RTC = { "Y", "M", "D", "H", "N" };
  public static final String CMD_UPLOAD_INFO ="R(D,C)";//request auto uploads cnc changes
  public static final String[] FORMAT_INFO = { "D","C" };
  
  /**
   * Every request frame opens with SX and ends with EX.
   */
  public static final int SX = 2; // serial transaction character
  public static final int EX = 3; // serial transaction character 
  // commands
  public static final int CMD_BLAST = 7;
  public static final int CMD_QUERY = 5;
  public static final int CMD_WRITE = 4; // write method
  public static final int CMD_DELETE = 13; // delete method
  public static final int CMD_CREATE = 14; // create method
  // response
  public static final int RES_ACK = 6;
  public static final int RES_NAK = 21;
  /**
   * Checked against the response code at byte offset 6 in response parsing.
   */
  public static final int RES_OK = 12;
  
  /**
   * Written in the OS or LAN slot of a frame to address a multi-LAN device.
   */
  public static final int MULTI_LAN = 126; // multiple lan device
  public static final int TREND_NETWORK = 33; // request is for a network
  public static final int TREND_OVERVIEW = 119; // overview trend log
  public static final int TREND_ALARM = 70; 
  public static final int TREND_ALARM_FREE = 102;
  public static final int TREND_ATTR = 118; // ATTRIBUTE trend log
  public static final int TREND_3 = 116; // trend 3 used by CNC 
  
  /**
   * Header length removed before payload; IqLearnDeviceResponse also strips one checksum byte
   * after it.
   */
  public static final int START_RESPONSE_LENGTH = 9; 
  // controller types
  public static final int MODEL_IQ2 = 58; 
  public static final int MODEL_IQL = 59;
  public static final int MODEL_CNC = 67;
  public static final int MODEL_EINC = 73;
  public static final int MODEL_IQ3 = 113;
  
  /**
   * One wildcard query per IQ3 module letter, matching the module cases handled in getPropOutput.
   */
  public static final String[] IQ3_POINT = {"I(*)", "S(*)", "K(*)", "W(*)","D(*)","L(*)","O(*)","H(*)","N(*)","F(*)","G(*)","Y(*)"};
  public static final String TIME_ZONE = "Z($)"; 
  
  
  // Socket States Enums
  public static final int SOCKET_CLOSED = 0;                    
  public static final int SOCKET_OPEN_PENDING = 1;                    
  public static final int SOCKET_OPEN_FAILED = 2;                                
  public static final int SOCKET_OPENED = 3;
  
}
