/*
 * Holds one file-type byte per data-file letter; CipSLCReadRequest.setAddress writes the constant
 * whose suffix matches the address letter into address[3].
 */
package com.welnodor.ab.messages;

public interface CipSLCMessageConst {
  static final byte PNT_O = (byte)0x8b;
  static final byte PNT_I = (byte)0x8c;
  static final byte PNT_S = (byte)0x84;
  static final byte PNT_B = (byte)0x85;
  static final byte PNT_T = (byte)0x86;
  static final byte PNT_C = (byte)0x87;
  static final byte PNT_R = (byte)0x88;
  static final byte PNT_N = (byte)0x89;
  static final byte PNT_F = (byte)0x8a;
}
