package com.welnodor.ab.messages;

import com.welnodor.ab.util.AbUtil;

/**
 * Constants of the encapsulation layer.
 */
public interface AbMessageConst
{
    /**
     * RegisterSession request: command 0x65, length 4, session 0, status 0, sender context 0,
     * options 0, then protocol version 1 and option flags 0.
     */
    byte[] UCM_MESSAGE = {
        0x65, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x01, 0x00, 0x00, 0x00
    };

    /**
     * This is the same array object as AbUtil.pLength, so a change to an element shows through
     * both names.
     */
    int[] pLength = AbUtil.pLength;
}
