/*
 * Calls a reflected static method with this.a.a() and stores its Long result in this.b.c, holding
 * this.b's lock.
 */
package com.google.android.gms.internal;

import java.lang.reflect.InvocationTargetException;

public final class abz extends afr
{
  public abz(abf engine, String className, String methodName, py info, int index)
  {
    super(engine, className, methodName, info, index, 3);
  }

  @Override
  protected final void a()
    throws IllegalAccessException, InvocationTargetException
  {
    synchronized (this.b)
    {
      // Reset to -1 first so that if invoke throws, c holds -1 instead of the old value.
      this.b.c = -1L;
      this.b.c = ((Long)this.c.invoke(null, new Object[] { this.a.a() }));
      return;
    }
  }
}
