/*
 * Builds the lookup table that turns each ahp constant into the case number the dispatchers in abs
 * switch on.
 */
package com.google.android.gms.internal;

final class abt
{
  /**
   * Sized from ahp.a() and indexed by constant minus one; slots left unset stay 0 and send a
   * dispatcher to its throwing default branch.
   */
  static final int[] a = new int[ahp.a().length];

  // Each entry is guarded on its own so a missing constant does not skip the rest.
  static
  {
    try
    {
      a[(ahp.e - 1)] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.a - 1)] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.d - 1)] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.f - 1)] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.b - 1)] = 5;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.c - 1)] = 6;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.g - 1)] = 7;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      a[(ahp.h - 1)] = 8;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
