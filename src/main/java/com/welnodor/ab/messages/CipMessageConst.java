package com.welnodor.ab.messages;

/**
 * Constants of the CIP layer.
 */
public interface CipMessageConst
{
}
