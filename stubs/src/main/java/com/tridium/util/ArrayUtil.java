// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.util;

import java.util.Arrays;

public final class ArrayUtil
{
  /** A new array of the same component type with x appended. */
  public static Object[] addOne(Object[] a, Object x)
  {
    Object[] r = Arrays.copyOf(a, a.length + 1);
    r[a.length] = x;
    return r;
  }
}
