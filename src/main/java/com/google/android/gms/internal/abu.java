/*
 * Defines three message types of the same shape as those in abs, routed through abv. a_2 holds an
 * int, an embedded c_2 and an agq; b_2 holds an embedded c_2 and an int; c_2 has no fields of its
 * own. Each keeps a static default instance, and one a(int, Object, Object) handles creation,
 * building, merging, parsing and a lazily made aif holder. The writer in each type pairs with a
 * cached size that must count exactly what it writes. Parsing stops at tag 0 or at the first tag
 * the inherited a(tag, input) refuses.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class abu
{
  public static final class a_2 extends ahh<a_2, a_2.a_3>
    implements aid
  {
    /**
     * Default instance; builders from the static a() start as copies of it.
     */
    private static final a_2 g;
    /**
     * Created lazily in case 8; volatile so the double-checked lock publishes a complete ahj.
     */
    private static volatile aif<a_2> h;
    int a;
    private c_2 c;
    agq b = agq.a;

    static
    {
      a_2 instance = new a_2();
      g = instance;
      instance.a(ahp.d, null, null);
      g.e_3.a = false;
    }

    private a_2()
    {
    }

    // Operation codes are mapped through abv before dispatching.
    @Override
    protected final Object a(int method, Object arg0, Object arg1)
    {
      // Example: method ahp.h reads abv.a[ahp.h - 1], which holds 8, and returns the shared
      // holder; an unfilled slot gives 0 and throws.
      switch (abv.a[(method - 1)])
      {
      default:
        throw new UnsupportedOperationException();
      case 1:
        return new a_2();
      case 2:
      case 7:
        break;
      case 3:
        return null;
      case 4:
        return new a_3();
      case 5:
        ahq merger = (ahq)arg0;
        a_2 other = (a_2)arg1;
        this.a = merger.a(this.a != 0, this.a, other.a != 0, other.a);
        this.c = ((c_2)merger.a(this.c, other.c));
        // Presence for merging is judged per field: nonzero int, non-null c, and b not being the
        // agq.a instance.
        this.b = merger.a(this.b != agq.a, this.b, other.b != agq.a, other.b);
        return this;
      case 6:
        agz input = (agz)arg0;
        ahd registry = (ahd)arg1;
        boolean done = false;
        while (!done)
        {
          try
          {
            // Tags 8, 18 and 26 are fields 1, 2 and 3 (field << 3 | wire type), the same numbers
            // a(ahb) writes.
            int tag = input.a();
            switch (tag)
            {
            case 0:
              done = true;
              break;
            case 8:
              this.a = input.g();
              break;
            case 18:
              c_2.a_2 builder = null;
              // A builder seeded with the current c absorbs the newly parsed message, so repeated
              // field 2 data accumulates.
              if (this.c != null)
              {
                builder = (c_2.a_2)this.c.a(ahp.f, null, null);
                builder.a(this.c);
              }
              this.c = input.a(c_2.a(), registry);
              if (builder != null)
              {
                builder.a(this.c);
                this.c = ((c_2)builder.d());
              }
              break;
            case 26:
              this.b = input.f();
              break;
            default:
              // Unlisted tags go to the inherited a(tag, input); false ends the loop.
              if (!a(tag, input))
              {
                done = true;
              }
              break;
            }
          }
          catch (ahv e)
          {
            e.a = this;
            throw new RuntimeException(e);
          }
          catch (IOException e)
          {
            // The IOException's message is kept in a new ahv tied to this partial message before
            // wrapping.
            ahv exception = new ahv(e.getMessage());
            exception.a = this;
            throw new RuntimeException(exception);
          }
        }
        break;
      case 8:
        // The second null check inside the lock keeps concurrent first callers from each building
        // an ahj.
        if (h == null) {
          synchronized (a_2.class)
          {
            if (h == null) {
              h = new ahj<>(g);
            }
          }
        }
        return h;
      }
      return g;
    }

    public static a_3 a()
    {
      // ahp.f maps to case 4, a new a_3, which is then filled from g.
      ahi builder = (ahi)g.a(ahp.f, null, null);
      builder.a(g);
      return (a_3)builder;
    }

    public static a_2 a(agq data)
      throws ahv
    {
      return (a_2)ahh.a(g, data);
    }

    @Override
    public final void a(ahb output)
      throws IOException
    {
      // Only set fields are written, in order 1, 2, 3, followed by e_3's own output.
      if (this.a != 0) {
        output.c(1, this.a);
      }
      if (this.c != null) {
        output.a(2, this.c);
      }
      if (!this.b.b()) {
        output.a(3, this.b);
      }
      this.e_3.a(output);
    }

    @Override
    public final int c()
    {
      int size = 0;
      // -1 in f means uncomputed; the conditions must match a(ahb) one for one.
      int cached = this.f;
      if (cached != -1) {
        return cached;
      }
      if (this.a != 0) {
        size = 0 + ahb.e(1, this.a);
      }
      if (this.c != null) {
        size += ahb.b(2, this.c);
      }
      if (!this.b.b()) {
        size += ahb.b(3, this.b);
      }
      int total = size + this.e_3.c();
      this.f = total;
      return total;
    }

    /**
     * Builder for a_2; setters call the inherited c() before touching the message in this.a.
     */
    public static final class a_3 extends ahi<abu.a_2, a_3>
      implements aid
    {
      private a_3()
      {
        super(a_2.g);
      }

      /**
       * Sets the int field back to 0, which serialization then omits.
       */
      public final a_3 a()
      {
        c();
        ((a_2)this.a).a = 0;
        return this;
      }

      public final a_3 a(c_2 value)
      {
        c();
        // A null argument throws before the field changes.
        if (value == null) {
          throw new NullPointerException();
        }
        ((a_2)this.a).c = value;
        return this;
      }

      public final a_3 a(agq value)
      {
        c();
        if (value == null) {
          throw new NullPointerException();
        }
        ((a_2)this.a).b = value;
        return this;
      }
    }
  }

  public static final class b_2 extends ahh<b_2, b_2.a_2>
    implements aid
  {
    private static final b_2 c;
    private static volatile aif<b_2> g;
    /**
     * a is the embedded c_2 for field 1 and b the int for field 2; no getter is defined for either
     * here.
     */
    c_2 a;
    int b;

    static
    {
      b_2 instance = new b_2();
      c = instance;
      instance.a(ahp.d, null, null);
      c.e_3.a = false;
    }

    private b_2()
    {
    }

    // Operation codes are mapped through abv before dispatching.
    @Override
    protected final Object a(int method, Object arg0, Object arg1)
    {
      switch (abv.a[(method - 1)])
      {
      default:
        throw new UnsupportedOperationException();
      case 1:
        return new b_2();
      case 2:
      case 7:
        break;
      case 3:
        return null;
      case 4:
        return new a_2();
      case 5:
        ahq merger = (ahq)arg0;
        b_2 other = (b_2)arg1;
        // The embedded message goes through merger.a without a flag, and the int uses nonzero as
        // its presence test.
        this.a = ((c_2)merger.a(this.a, other.a));
        this.b = merger.a(this.b != 0, this.b, other.b != 0, other.b);
        return this;
      case 6:
        agz input = (agz)arg0;
        ahd registry = (ahd)arg1;
        boolean done = false;
        while (!done)
        {
          try
          {
            int tag = input.a();
            switch (tag)
            {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 as a length-delimited value and tag 16 is field 2 as a varint.
            case 10:
              c_2.a_2 builder = null;
              // An existing a is copied into a builder that also takes the new message, so a
              // repeated field 1 merges.
              if (this.a != null)
              {
                builder = (c_2.a_2)this.a.a(ahp.f, null, null);
                builder.a(this.a);
              }
              this.a = input.a(c_2.a(), registry);
              if (builder != null)
              {
                builder.a(this.a);
                this.a = ((c_2)builder.d());
              }
              break;
            case 16:
              this.b = input.g();
              break;
            default:
              if (!a(tag, input))
              {
                done = true;
              }
              break;
            }
          }
          catch (ahv e)
          {
            e.a = this;
            throw new RuntimeException(e);
          }
          catch (IOException e)
          {
            ahv exception = new ahv(e.getMessage());
            exception.a = this;
            throw new RuntimeException(exception);
          }
        }
        break;
      case 8:
        if (g == null) {
          synchronized (b_2.class)
          {
            if (g == null) {
              g = new ahj<>(c);
            }
          }
        }
        return g;
      }
      return c;
    }

    public static b_2 a(agq data)
      throws ahv
    {
      return (b_2)ahh.a(c, data);
    }

    @Override
    public final void a(ahb output)
      throws IOException
    {
      // Writes field 1 only when a is non-null and field 2 only when b is nonzero.
      if (this.a != null) {
        output.a(1, this.a);
      }
      if (this.b != 0) {
        output.c(2, this.b);
      }
      this.e_3.a(output);
    }

    @Override
    public final int c()
    {
      int size = 0;
      // Cached in f; -1 triggers the count below, whose tests mirror a(ahb).
      int cached = this.f;
      if (cached != -1) {
        return cached;
      }
      if (this.a != null) {
        size = 0 + ahb.b(1, this.a);
      }
      if (this.b != 0) {
        size += ahb.e(2, this.b);
      }
      int total = size + this.e_3.c();
      this.f = total;
      return total;
    }

    /**
     * Builder with no setters; it begins from the default instance c.
     */
    public static final class a_2 extends ahi<abu.b_2, a_2>
      implements aid
    {
      private a_2()
      {
        super(b_2.c);
      }
    }
  }

  /**
   * Message with no declared fields; everything it carries lives in e_3.
   */
  public static final class c_2 extends ahh<c_2, c_2.a_2>
    implements aid
  {
    private static final c_2 a;
    private static volatile aif<c_2> b;

    static
    {
      c_2 instance = new c_2();
      a = instance;
      instance.a(ahp.d, null, null);
      a.e_3.a = false;
    }

    private c_2()
    {
    }

    // Operation codes are mapped through abv before dispatching.
    @Override
    protected final Object a(int method, Object arg0, Object arg1)
    {
      // result starts as this, so the merge in case 5 returns this unchanged, while case 1 swaps
      // in a new instance.
      c_2 result = this;
      switch (abv.a[(method - 1)])
      {
      default:
        throw new UnsupportedOperationException();
      case 1:
        result = new c_2();
        break;
      case 6:
        agz input = (agz)arg0;
        boolean done = false;
        while (!done)
        {
          try
          {
            int tag = input.a();
            // With no declared fields, every nonzero tag is handed to the inherited a(tag, input);
            // tag 0 or a false result ends the loop.
            if ((tag == 0) || (!a(tag, input)))
            {
              done = true;
            }
          }
          catch (ahv e)
          {
            e.a = this;
            throw new RuntimeException(e);
          }
          catch (IOException e)
          {
            ahv exception = new ahv(e.getMessage());
            exception.a = this;
            throw new RuntimeException(exception);
          }
        }
        // After parsing, falls through to return the default instance.
      case 2:
      case 7:
        return a;
      case 3:
        return null;
      case 4:
        return new a_2();
      case 5:
        break;
      case 8:
        // Same double-checked creation of the holder as in the other types.
        if (b == null) {
          synchronized (c_2.class)
          {
            if (b == null) {
              b = new ahj<>(a);
            }
          }
        }
        return b;
      }
      return result;
    }

    public static c_2 a()
    {
      return a;
    }

    @Override
    public final void a(ahb output)
      throws IOException
    {
      this.e_3.a(output);
    }

    @Override
    public final int c()
    {
      int cached = this.f;
      if (cached != -1) {
        return cached;
      }
      // Size is only e_3's share because a(ahb) writes nothing else.
      int total = 0 + this.e_3.c();
      this.f = total;
      return total;
    }

    public static final class a_2 extends ahi<abu.c_2, a_2>
      implements aid
    {
      private a_2()
      {
        super(c_2.a);
      }
    }
  }
}
