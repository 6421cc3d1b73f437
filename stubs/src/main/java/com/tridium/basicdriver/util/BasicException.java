// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.util;

public class BasicException extends Exception
{
  public BasicException(String msg) { super(msg); }
}
