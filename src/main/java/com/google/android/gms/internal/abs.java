/*
 * Defines three message types, a_2, b_2 and c_2. Each has one shared default instance, and a
 * single dispatcher a(int, Object, Object), routed through abt, that creates, builds, merges and
 * parses instances and lazily makes a shared aif holder. Each also has a writer and a cached size
 * method. a_2 holds an int, an embedded c_2 and an agq; b_2 holds an embedded c_2 and an int; c_2
 * holds one int. Parsing reads tags until 0 or a tag the inherited a(tag, input) refuses, merging
 * a repeated embedded c_2 into the earlier one, and the writer and size method must count the same
 * fields.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class abs
{
  public static final class a_2 extends ahh<a_2, a_2.a_3>
    implements aid
  {
    /**
     * Shared default instance built in the static block; b() copies it into new builders and a_3
     * passes it to its superclass.
     */
    private static final a_2 g;
    /**
     * Made lazily in case 8; volatile so the double-checked lock hands other threads a fully built
     * ahj.
     */
    private static volatile aif<a_2> h;
    int a;
    private c_2 c;
    /**
     * Starts as the agq.a instance, which the merge in case 5 treats as not set by identity
     * comparison.
     */
    agq b = agq.a;

    static
    {
      a_2 instance = new a_2();
      g = instance;
      // ahp.d maps through abt to case 3, which returns null here; the default instance then has
      // e_3.a cleared.
      instance.a(ahp.d, null, null);
      g.e_3.a = false;
    }

    private a_2()
    {
    }

    // Operation codes are mapped through abt before dispatching.
    @Override
    protected final Object a(int method, Object arg0, Object arg1)
    {
      // Example: for method ahp.f the lookup reads abt.a[ahp.f - 1], which holds 4, so a new a_3
      // builder is returned; an ahp constant abt never filled gives 0 and reaches the default
      // branch, which throws.
      switch (abt.a[(method - 1)])
      {
      default:
        throw new UnsupportedOperationException();
      case 1:
        return new a_2();
      case 2:
      // Both cases fall out of the switch and return the default instance g.
      case 7:
        break;
      case 3:
        return null;
      case 4:
        return new a_3();
      case 5:
        ahq merger = (ahq)arg0;
        a_2 other = (a_2)arg1;
        // Each field goes through merger.a with a presence flag for both sides: nonzero for the
        // int, non-null for c, and not the agq.a instance for b.
        this.a = merger.a(this.a != 0, this.a, other.a != 0, other.a);
        this.c = ((c_2)merger.a(this.c, other.c));
        this.b = merger.a(this.b != agq.a, this.b, other.b != agq.a, other.b);
        return this;
      case 6:
        agz input = (agz)arg0;
        ahd registry = (ahd)arg1;
        boolean done = false;
        // Tags follow field number shifted left three bits plus wire type, so 8 = (1 << 3) | 0, 18
        // = (2 << 3) | 2 and 26 = (3 << 3) | 2 are fields 1, 2 and 3, matching the numbers a(ahb)
        // writes.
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
            case 8:
              this.a = input.g();
              break;
            case 18:
              c_2.a_2 builder = null;
              // When c was already set, a builder copied from it also receives the newly read
              // message, so a second field 2 merges into the first instead of replacing it.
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
              // Tags not listed go to the inherited a(tag, input); a false result ends parsing
              // just as tag 0 does.
              if (!a(tag, input))
              {
                done = true;
              }
              break;
            }
          }
          catch (ahv e)
          {
            // The partly filled message is attached to the exception before it is wrapped in an
            // unchecked RuntimeException.
            e.a = this;
            throw new RuntimeException(e);
          }
          catch (IOException e)
          {
            // I/O failures are turned into ahv with the same message, so callers find one
            // exception type inside the wrapper.
            ahv exception = new ahv(e.getMessage());
            exception.a = this;
            throw new RuntimeException(exception);
          }
        }
        break;
      case 8:
        // Double-checked locking: the unsynchronized read skips the lock once h exists, and the
        // second check stops two threads from both creating it.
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

    public static a_2 a(agq data)
      throws ahv
    {
      // Parses data with the inherited ahh.a, using g as the template; parse failures surface as
      // ahv.
      return (a_2)ahh.a(g, data);
    }

    public static a_3 b()
    {
      // ahp.f reaches case 4 and yields a fresh a_3; copying g into it makes the builder start
      // from default values.
      ahi builder = (ahi)g.a(ahp.f, null, null);
      builder.a(g);
      return (a_3)builder;
    }

    public final c_2 a()
    {
      // Never returns null: an unset c reads as the shared c_2 default.
      if (this.c == null) {
        return c_2.a();
      }
      return this.c;
    }

    @Override
    public final void a(ahb output)
      throws IOException
    {
      // Fields are written in field-number order and only when set (nonzero, non-null, or b.b()
      // false); e_3 writes its own contents last.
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
      // f caches the computed size, with -1 meaning not yet computed; the tests below mirror those
      // in a(ahb) so the size matches what is written.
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
     * Builder for a_2; each setter calls the inherited c() first and then edits the message held
     * in this.a.
     */
    public static final class a_3 extends ahi<abs.a_2, a_3>
      implements aid
    {
      private a_3()
      {
        super(a_2.g);
      }

      /**
       * Sets the int field to 0, the value that a(ahb) and c() skip as unset.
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
        // Null is rejected before any assignment, so the message keeps its previous c.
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

  /**
   * Holds an embedded c_2 as field 1 and an int as field 2, the reverse of a_2's order; tag 10 =
   * (1 << 3) | 2 and tag 16 = (2 << 3) | 0.
   */
  public static final class b_2 extends ahh<b_2, b_2.a_2>
    implements aid
  {
    private static final b_2 c;
    private static volatile aif<b_2> g;
    int a;
    private c_2 b;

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

    // Operation codes are mapped through abt before dispatching.
    @Override
    protected final Object a(int method, Object arg0, Object arg1)
    {
      switch (abt.a[(method - 1)])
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
        this.b = ((c_2)merger.a(this.b, other.b));
        this.a = merger.a(this.a != 0, this.a, other.a != 0, other.a);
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
            case 10:
              // A repeated field 1 is merged into the existing b through a builder copied from it
              // rather than overwriting it.
              c_2.a_2 builder = null;
              if (this.b != null)
              {
                builder = (c_2.a_2)this.b.a(ahp.f, null, null);
                builder.a(this.b);
              }
              this.b = input.a(c_2.a(), registry);
              if (builder != null)
              {
                builder.a(this.b);
                this.b = ((c_2)builder.d());
              }
              break;
            case 16:
              this.a = input.g();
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

    /**
     * Falls back to the shared c_2 default so callers never see null.
     */
    public final c_2 a()
    {
      if (this.b == null) {
        return c_2.a();
      }
      return this.b;
    }

    @Override
    public final void a(ahb output)
      throws IOException
    {
      // Write order follows field numbers here: the embedded message first, then the int.
      if (this.b != null) {
        output.a(1, this.b);
      }
      if (this.a != 0) {
        output.c(2, this.a);
      }
      this.e_3.a(output);
    }

    @Override
    public final int c()
    {
      int size = 0;
      // Same caching as the other size methods: -1 in f forces a recount, and the result is stored
      // for later calls.
      int cached = this.f;
      if (cached != -1) {
        return cached;
      }
      if (this.b != null) {
        size = 0 + ahb.b(1, this.b);
      }
      if (this.a != 0) {
        size += ahb.e(2, this.a);
      }
      int total = size + this.e_3.c();
      this.f = total;
      return total;
    }

    /**
     * Builder with no setters of its own; it starts from the default instance c.
     */
    public static final class a_2 extends ahi<abs.b_2, a_2>
      implements aid
    {
      private a_2()
      {
        super(b_2.c);
      }
    }
  }

  /**
   * Single-int message; its static a() returns the default instance that a_2 and b_2 use as the
   * parse template and as their getters' fallback.
   */
  public static final class c_2 extends ahh<c_2, c_2.a_2>
    implements aid
  {
    private static final c_2 b;
    private static volatile aif<c_2> c;
    int a;

    static
    {
      c_2 instance = new c_2();
      b = instance;
      instance.a(ahp.d, null, null);
      b.e_3.a = false;
    }

    private c_2()
    {
    }

    // Operation codes are mapped through abt before dispatching.
    @Override
    protected final Object a(int method, Object arg0, Object arg1)
    {
      switch (abt.a[(method - 1)])
      {
      default:
        throw new UnsupportedOperationException();
      case 1:
        return new c_2();
      case 2:
      case 7:
        break;
      case 3:
        return null;
      case 4:
        return new a_2();
      case 5:
        ahq merger = (ahq)arg0;
        c_2 other = (c_2)arg1;
        this.a = merger.a(this.a != 0, this.a, other.a != 0, other.a);
        return this;
      case 6:
        agz input = (agz)arg0;
        // arg1 is not read here because c_2 has no embedded message that would need it.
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
            case 8:
              this.a = input.g();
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
        if (c == null) {
          synchronized (c_2.class)
          {
            if (c == null) {
              c = new ahj<>(b);
            }
          }
        }
        return c;
      }
      return b;
    }

    public static c_2 a()
    {
      return b;
    }

    @Override
    public final void a(ahb output)
      throws IOException
    {
      if (this.a != 0) {
        output.c(1, this.a);
      }
      this.e_3.a(output);
    }

    @Override
    public final int c()
    {
      int cached = this.f;
      if (cached != -1) {
        return cached;
      }
      // Only a nonzero a adds bytes; a default instance with an empty e_3 therefore counts only
      // e_3.c().
      int size = 0;
      if (this.a != 0) {
        size = 0 + ahb.e(1, this.a);
      }
      int total = size + this.e_3.c();
      this.f = total;
      return total;
    }

    public static final class a_2 extends ahi<abs.c_2, a_2>
      implements aid
    {
      private a_2()
      {
        super(c_2.b);
      }
    }
  }
}
