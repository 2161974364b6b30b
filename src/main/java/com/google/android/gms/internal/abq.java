/*
 * Defines three message types: a_2 with an int, a nested c_2 and a byte string; b_2 with a nested
 * c_2 and an int; and c_2 with a single int. Each type has a builder, a shared default instance, a
 * writer and a cached size that skip absent fields, and a dispatch keyed through abr that creates,
 * merges and parses instances. c_2 nests inside the other two, and abo's messages nest a_2 and b_2
 * in turn. Field numbers and tags must therefore stay consistent across writer, sizer and parser.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class abq {

    /**
     * Holds an int in a as field 1, a c_2 in c as field 2 and bytes in b as field 3. The int is
     * absent when zero, c is absent when null, and b starts as agq.a.
     */
    public static final class a_2 extends ahh<a_2, a_2.a_3>
            implements aid {

        /**
         * Default instance: dispatch cases 2, 6 and 7 return it, and it seeds builders and the
         * parser.
         */
        private static final a_2 g = new a_2();

        private static volatile aif<a_2> h;
        int a;
        agq b;
        private c_2 c;

        static {
            a_2 defaultInstance = g;
            defaultInstance.a(ahp.d, null, null);
            defaultInstance.e_3.a = false;
        }

        private a_2() {
            // b starts as agq.a rather than null, so a(ahb) and c() can call b.b() without a null
            // check.
            b = agq.a;
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            // abr.a maps the ahp constant to a case number; an unmapped slot holds 0 and lands in
            // default, throwing UnsupportedOperationException.
            switch (abr.a[method - 1]) {
                case 1:
                    return new a_2();
                case 2:
                    return g;
                case 3:
                    return null;
                case 4:
                    return new a_3();
                case 5:
                    ahq visitor = (ahq) arg0;
                    a_2 other = (a_2) arg1;
                    // Presence for the int means nonzero: this.a = 0 and other.a = 7 reach the
                    // visitor as (false, 0, true, 7).
                    this.a = visitor.a(this.a != 0, this.a, other.a != 0, other.a);
                    this.c = visitor.a(this.c, other.c);
                    // For the bytes, presence is an identity test against agq.a, the value the
                    // constructor assigns; a(ahb) and c() instead ask b.b().
                    this.b = visitor.a(this.b != agq.a, this.b, other.b != agq.a, other.b);
                    return this;
                case 6:
                    agz input = (agz) arg0;
                    boolean done = false;
                    // Tags: 8 = 1<<3|0 for the int, 18 = 2<<3|2 for the nested c_2 and 26 = 3<<3|2
                    // for the bytes. Inside this loop, break and continue both return to the loop
                    // test, so only done stops it.
                    while (!done) {
                        try {
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    this.a = input.g();
                                    continue;
                                case 18:
                                    // When field 2 is already present, it is loaded into a
                                    // builder. The newly read c_2 is then passed to that builder
                                    // and the built result replaces c, so a repeated field 2
                                    // combines with the earlier one.
                                    c_2.a_2 responseMetaBuilder = null;
                                    if (this.c != null) {
                                        responseMetaBuilder = (c_2.a_2) this.c.a(ahp.f, null, null);
                                        responseMetaBuilder.a(this.c);
                                    }
                                    this.c = input.a(c_2.a(), (ahd) arg1);
                                    if (responseMetaBuilder == null) {
                                        break;
                                    }
                                    responseMetaBuilder.a(this.c);
                                    this.c = (c_2) ((ahh) responseMetaBuilder.d());
                                    continue;
                                case 26:
                                    // Each occurrence of tag 26 replaces b outright; the bytes are
                                    // not combined.
                                    this.b = input.f();
                                    continue;
                                default:
                                    if (!a(tag, input)) {
                                        done = true;
                                        break;
                                    } else {
                                        continue;
                                    }
                            }
                        } catch (ahv e2) {
                            // The partly filled message is attached before wrapping, since this
                            // dispatch declares no checked exceptions.
                            e2.a = this;
                            throw new RuntimeException(e2);
                        } catch (IOException e) {
                            // A plain IOException becomes an ahv with the same message and the
                            // partial message, then is wrapped the same way.
                            ahv e3 = new ahv(e.getMessage());
                            e3.a = this;
                            throw new RuntimeException(e3);
                        }
                    }
                    return g;
                case 7:
                    return g;
                case 8:
                    // Double-checked locking on the volatile h: the lock is taken only until the
                    // shared parser exists, and the inner check keeps two threads from each
                    // building one.
                    if (h == null) {
                        synchronized (a_2.class) {
                            if (h == null) {
                                h = new ahj<>(g);
                            }
                        }
                    }
                    return h;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Builder starting from g; each setter calls the inherited c() and then writes into the
         * message held in the inherited field a.
         */
        public static final class a_3 extends ahi<a_2, a_3>
                implements aid {

            private a_3() {
                super(g);
            }

            /**
             * Sets field 1 back to 0, which makes it absent, so a(ahb) no longer writes it.
             */
            public final a_3 a() {
                c();
                ((a_2) this.a).a = 0;
                return this;
            }

            /**
             * Rejects null so that b is never null and the b.b() checks stay valid.
             */
            public final a_3 a(agq value) {
                c();
                if (value == null) {
                    throw new NullPointerException();
                }
                ((a_2) this.a).b = value;
                return this;
            }

            /**
             * Rejects null; any c_2 given, even c_2.a(), marks field 2 present.
             */
            public final a_3 a(c_2 value) {
                c();
                if (value == null) {
                    throw new NullPointerException();
                }
                ((a_2) this.a).c = value;
                return this;
            }
        }

        public static a_2 a(agq bytes) throws ahv {
            return ahh.a(g, bytes);
        }

        /**
         * Returns the shared default instance g; abo uses it as the fallback and parsing prototype
         * for this type.
         */
        public static a_2 d() {
            return g;
        }

        /**
         * Gets a builder from dispatch case 4 and passes g to its a method, so the builder starts
         * with every field absent.
         */
        public static a_3 b() {
            a_3 builder = (a_3) g.a(ahp.f, null, null);
            builder.a(g);
            return builder;
        }

        public final c_2 a() {
            return this.c == null ? c_2.a() : this.c;
        }

        /**
         * Writes fields 1, 2 and 3 in order, then e_3; the bytes go out only when b.b() returns
         * false, the same test c() uses.
         */
        @Override
        public final void a(ahb output) throws IOException {
            if (this.a != 0) {
                output.c(1, this.a);
            }
            if (this.c != null) {
                output.a(2, a());
            }
            if (!this.b.b()) {
                output.a(3, this.b);
            }
            this.e_3.a(output);
        }

        /**
         * Returns f when it is not -1; otherwise it sums the length of each present field plus e_3
         * and caches the total in f.
         */
        @Override
        public final int c() {
            int size = this.f;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.a != 0) {
                size = 0 + ahb.e(1, this.a);
            }
            if (this.c != null) {
                size += ahb.b(2, a());
            }
            if (!this.b.b()) {
                size += ahb.b(3, this.b);
            }
            size += this.e_3.c();
            this.f = size;
            return size;
        }
    }

    /**
     * Holds a c_2 in b as field 1 and an int in a as field 2, the reverse of a_2's pairing of
     * letters to numbers; zero or null means absent.
     */
    public static final class b_2 extends ahh<b_2, b_2.a_2>
            implements aid {

        private static final b_2 c = new b_2();
        private static volatile aif<b_2> g;
        int a;
        private c_2 b;

        static {
            b_2 defaultInstance = c;
            defaultInstance.a(ahp.d, null, null);
            defaultInstance.e_3.a = false;
        }

        private b_2() {
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            switch (abr.a[method - 1]) {
                case 1:
                    return new b_2();
                case 2:
                    return c;
                case 3:
                    return null;
                case 4:
                    return new a_2();
                case 5:
                    ahq visitor = (ahq) arg0;
                    b_2 other = (b_2) arg1;
                    // Merges the nested c_2 by reference, with null meaning absent, and the int
                    // with nonzero meaning present.
                    this.b = visitor.a(this.b, other.b);
                    this.a = visitor.a(this.a != 0, this.a, other.a != 0, other.a);
                    return this;
                case 6:
                    agz input = (agz) arg0;
                    boolean done = false;
                    // Tags: 10 = 1<<3|2 for the nested c_2 and 16 = 2<<3|0 for the int; tag 0 or a
                    // declined tag ends the loop.
                    while (!done) {
                        try {
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    // A field 1 that is already present is combined with the newly
                                    // read c_2 through a builder, as in a_2.
                                    c_2.a_2 responseMetaBuilder = null;
                                    if (this.b != null) {
                                        responseMetaBuilder = (c_2.a_2) this.b.a(ahp.f, null, null);
                                        responseMetaBuilder.a(this.b);
                                    }
                                    this.b = input.a(c_2.a(), (ahd) arg1);
                                    if (responseMetaBuilder == null) {
                                        break;
                                    }
                                    responseMetaBuilder.a(this.b);
                                    this.b = (c_2) ((ahh) responseMetaBuilder.d());
                                    continue;
                                case 16:
                                    this.a = input.g();
                                    continue;
                                default:
                                    if (!a(tag, input)) {
                                        done = true;
                                        break;
                                    } else {
                                        continue;
                                    }
                            }
                        } catch (ahv e2) {
                            e2.a = this;
                            throw new RuntimeException(e2);
                        } catch (IOException e) {
                            ahv e3 = new ahv(e.getMessage());
                            e3.a = this;
                            throw new RuntimeException(e3);
                        }
                    }
                    return c;
                case 7:
                    return c;
                case 8:
                    if (g == null) {
                        synchronized (b_2.class) {
                            if (g == null) {
                                g = new ahj<>(c);
                            }
                        }
                    }
                    return g;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static b_2 a(agq bytes) throws ahv {
            return ahh.a(c, bytes);
        }

        public static b_2 b() {
            return c;
        }

        /**
         * Never null: an absent field 1 reads as c_2.a().
         */
        public final c_2 a() {
            return this.b == null ? c_2.a() : this.b;
        }

        @Override
        public final void a(ahb output) throws IOException {
            // Writes field 1 before field 2 even though a, which is field 2, is declared first;
            // c() counts them the same way.
            if (this.b != null) {
                output.a(1, a());
            }
            if (this.a != 0) {
                output.c(2, this.a);
            }
            this.e_3.a(output);
        }

        @Override
        public final int c() {
            int size = this.f;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.b != null) {
                size = 0 + ahb.b(1, a());
            }
            if (this.a != 0) {
                size += ahb.e(2, this.a);
            }
            size += this.e_3.c();
            this.f = size;
            return size;
        }

        public static final class a_2 extends ahi<b_2, a_2>
                implements aid {

            private a_2() {
                super(c);
            }
        }
    }

    /**
     * Holds one int in a as field 1, absent when zero; a_2 and b_2 both read it as their nested
     * type.
     */
    public static final class c_2 extends ahh<c_2, c_2.a_2>
            implements aid {

        private static final c_2 b = new c_2();
        private static volatile aif<c_2> c;
        int a;

        static {
            c_2 defaultInstance = b;
            defaultInstance.a(ahp.d, null, null);
            defaultInstance.e_3.a = false;
        }

        private c_2() {
        }

        /**
         * Same case layout as the other messages; the parse loop knows only tag 8 = 1<<3|0, and
         * the merge has only the int.
         */
        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            switch (abr.a[method - 1]) {
                case 1:
                    return new c_2();
                case 2:
                    return b;
                case 3:
                    return null;
                case 4:
                    return new a_2();
                case 5:
                    ahq visitor = (ahq) arg0;
                    c_2 other = (c_2) arg1;
                    this.a = visitor.a(this.a != 0, this.a, other.a != 0, other.a);
                    return this;
                case 6:
                    agz input = (agz) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    this.a = input.g();
                                    continue;
                                default:
                                    if (!a(tag, input)) {
                                        done = true;
                                        break;
                                    } else {
                                        continue;
                                    }
                            }
                        } catch (ahv e2) {
                            e2.a = this;
                            throw new RuntimeException(e2);
                        } catch (IOException e) {
                            ahv e3 = new ahv(e.getMessage());
                            e3.a = this;
                            throw new RuntimeException(e3);
                        }
                    }
                    return b;
                case 7:
                    return b;
                case 8:
                    if (c == null) {
                        synchronized (c_2.class) {
                            if (c == null) {
                                c = new ahj<>(b);
                            }
                        }
                    }
                    return c;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Returns the shared default instance: the fallback that a_2.a() and b_2.a() hand out and
         * the prototype they parse into.
         */
        public static c_2 a() {
            return b;
        }

        @Override
        public final void a(ahb output) throws IOException {
            if (this.a != 0) {
                output.c(1, this.a);
            }
            this.e_3.a(output);
        }

        /**
         * Cached like the others: f of -1 triggers one computation of the field 1 length plus e_3.
         */
        @Override
        public final int c() {
            int size = this.f;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.a != 0) {
                size = 0 + ahb.e(1, this.a);
            }
            size += this.e_3.c();
            this.f = size;
            return size;
        }

        public static final class a_2 extends ahi<c_2, a_2>
                implements aid {
            private a_2() {
                super(b);
            }
        }
    }
}
