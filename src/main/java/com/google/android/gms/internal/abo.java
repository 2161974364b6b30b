/*
 * Defines two message types whose fields nest messages from abq and ach. Each type has a builder,
 * a writer, a size cache, a merge step and a tag-driven parser. The protected a(int, Object,
 * Object) dispatch, keyed through the abp table, supplies new instances, the shared default
 * instance, builders, merging, parsing and a lazily created parser. Writing and sizing test field
 * presence the same way and in the same order, so c() must stay in step with a(ahb) or the
 * computed length will not match the bytes written.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class abo {

    /**
     * Holds an int in a as field 1, an abq.a_2 in b as field 2 and an ach.a_2 in c as field 3.
     * Zero or null means the field is absent, and an absent field is neither written nor counted
     * in the size.
     */
    public static final class a_2 extends ahh<a_2, a_2.a_3>
            implements aid {
        /**
         * Shared default instance with every field absent: dispatch cases 2, 6 and 7 return it,
         * and it seeds every builder and the parser.
         */
        private static final a_2 g = new a_2();
        /**
         * Created on first request in dispatch case 8; volatile so that the double-checked lock
         * there hands other threads a fully built object.
         */
        private static volatile aif<a_2> h;
        private ach.a_2 c;
        private abq.a_2 b;
        int a;

        /**
         * Builder that starts from the default instance; every setter first calls the inherited
         * c() and then writes straight into the message held in the inherited field a.
         */
        public static final class a_3 extends ahi<a_2, a_3>
                implements aid {
            private a_3() {
                super(a_2.g);
            }

            /**
             * An int needs no null check; setting 0 makes field 1 absent again, since a(ahb) and
             * c() skip zero.
             */
            public final a_3 a(int value) {
                c();
                ((a_2) this.a).a = value;
                return this;
            }

            /**
             * Null is rejected before assignment, so the builder never clears field 2; any
             * non-null value, even abq.a_2.d(), marks the field present so it is written.
             */
            public final a_3 a(abq.a_2 value) {
                c();
                if (value == null) {
                    throw new NullPointerException();
                }
                ((a_2) this.a).b = value;
                return this;
            }

            public final a_3 a(ach.a_2 value) {
                c();
                if (value == null) {
                    throw new NullPointerException();
                }
                ((a_2) this.a).c = value;
                return this;
            }
        }

        static {
            // Runs dispatch case 3, which returns null and changes no field; it also makes abp
            // load before any other dispatch.
            g.a(ahp.d, null, null);
            g.e_3.a = false;
        }

        private a_2() {
        }

        public static a_2 a(agq bytes) throws ahv {
            return ahh.a(g, bytes);
        }

        /**
         * Gets a fresh builder from dispatch case 4 and passes g to its a method, so the builder
         * starts with every field absent.
         */
        public static a_3 d() {
            a_3 builder = (a_3) g.a(ahp.f, null, null);
            builder.a(g);
            return builder;
        }

        /**
         * Never returns null: an absent field 2 reads as abq.a_2.d(), so this getter cannot tell
         * absent from explicitly default. For that, a(ahb) and c() test b itself.
         */
        public final abq.a_2 a() {
            return this.b == null ? abq.a_2.d() : this.b;
        }

        /**
         * Writes fields 1 to 3 in ascending order, then e_3; each presence test here has a twin in
         * c().
         */
        @Override
        public final void a(ahb output) throws IOException {
            if (this.a != 0) {
                output.c(1, this.a);
            }
            if (this.b != null) {
                output.a(2, a());
            }
            if (this.c != null) {
                output.a(3, b());
            }
            this.e_3.a(output);
        }

        public final ach.a_2 b() {
            return this.c == null ? ach.a_2.d() : this.c;
        }

        /**
         * Returns the cached length when f is not -1; otherwise it sums the encoded length of each
         * present field plus e_3 and stores the total in f.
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
            if (this.b != null) {
                size += ahb.b(2, a());
            }
            if (this.c != null) {
                size += ahb.b(3, b());
            }
            size += this.e_3.c();
            this.f = size;
            return size;
        }

        /**
         * abp.a turns the ahp constant into a case number, and a slot that stayed 0 falls to
         * default and throws. Cases: 1 new empty message, 2 default instance, 3 null, 4 new
         * builder, 5 merge through a visitor, 6 parse, 7 nothing, 8 shared parser. Cases 6 and 7
         * break out and return g.
         */
        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            switch (abp.a[method - 1]) {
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
                    // The visitor gets each side's value and whether it counts as present, here
                    // nonzero; with this.a = 0 and other.a = 5 it receives (false, 0, true, 5).
                    this.a = visitor.a(this.a != 0, this.a, other.a != 0, other.a);
                    this.b = visitor.a(this.b, other.b);
                    this.c = visitor.a(this.c, other.c);
                    return this;
                case 6:
                    agz input = (agz) arg0;
                    ahd extensionRegistryLite = (ahd) arg1;
                    boolean done = false;
                    // Loops until tag 0 or until a(tag, input) declines a tag. A tag is the field
                    // number shifted left three bits plus a wire type: 8 = 1<<3|0 for the int, 18
                    // = 2<<3|2 and 26 = 3<<3|2 for the nested messages.
                    while (!done) {
                        try {
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    this.a = input.g();
                                    break;
                                case 18:
                                    // If field 2 is already present, its value is first loaded
                                    // into a builder. The newly read value is then passed to that
                                    // builder and the built result replaces b, so a field 2
                                    // repeated in the input combines with the earlier one.
                                    abq.a_2.a_3 subBuilder = null;
                                    if (this.b != null) {
                                        subBuilder = (abq.a_2.a_3) this.b.a(ahp.f, null, null);
                                        subBuilder.a(this.b);
                                    }
                                    this.b = input.a(abq.a_2.d(), extensionRegistryLite);
                                    if (subBuilder == null) {
                                        break;
                                    }
                                    subBuilder.a(this.b);
                                    this.b = (abq.a_2) ((ahh) subBuilder.d());
                                    break;
                                case 26:
                                    // Field 3 gets the same combine-through-a-builder handling,
                                    // with ach.a_2.d() as the prototype.
                                    ach.a_2.a_3 subBuilder2 = null;
                                    if (this.c != null) {
                                        subBuilder2 = (ach.a_2.a_3) this.c.a(ahp.f, null, null);
                                        subBuilder2.a(this.c);
                                    }
                                    this.c = input.a(ach.a_2.d(), extensionRegistryLite);
                                    if (subBuilder2 == null) {
                                        break;
                                    }
                                    subBuilder2.a(this.c);
                                    this.c = (ach.a_2) ((ahh) subBuilder2.d());
                                    break;
                                default:
                                    // Any other tag goes to the inherited a(tag, input); a false
                                    // result ends parsing just as tag 0 does.
                                    if (!a(tag, input)) {
                                        done = true;
                                        break;
                                    }
                                    break;
                            }
                        } catch (ahv e) {
                            // The partly filled message is attached to the error before it is
                            // wrapped, since this dispatch declares no checked exceptions.
                            e.a = this;
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            // A plain IOException becomes an ahv with the same message and the
                            // partial message attached, then is wrapped the same way.
                            ahv ahvVar = new ahv(e2.getMessage());
                            ahvVar.a = this;
                            throw new RuntimeException(ahvVar);
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    // Double-checked locking: the first read skips the lock once h exists, and the
                    // second check under the class lock stops two threads from each building a
                    // parser.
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
            return g;
        }
    }

    /**
     * Holds an abq.b_2 in a as field 1 and an ach.b_2 in b as field 2, with null meaning absent;
     * this type has no int field.
     */
    public static final class b_2 extends ahh<b_2, b_2.a_2>
            implements aid {
        private static final b_2 c = new b_2();
        private static volatile aif<b_2> g;
        private ach.b_2 b;
        private abq.b_2 a;

        /**
         * Builder that starts from the default instance c and declares no setters of its own.
         */
        public static final class a_2 extends ahi<b_2, a_2>
                implements aid {
            private a_2() {
                super(b_2.c);
            }
        }

        static {
            c.a(ahp.d, null, null);
            c.e_3.a = false;
        }

        private b_2() {
        }

        public static b_2 a(agq bytes) throws ahv {
            return ahh.a(c, bytes);
        }

        /**
         * An absent field 1 reads as abq.b_2.b(), so this never returns null.
         */
        public final abq.b_2 a() {
            return this.a == null ? abq.b_2.b() : this.a;
        }

        /**
         * Writes field 1, then field 2, then e_3, using the raw null checks that c() repeats.
         */
        @Override
        public final void a(ahb output) throws IOException {
            if (this.a != null) {
                output.a(1, a());
            }
            if (this.b != null) {
                output.a(2, b());
            }
            this.e_3.a(output);
        }

        public final ach.b_2 b() {
            return this.b == null ? ach.b_2.b() : this.b;
        }

        /**
         * Same caching as a_2.c(): f of -1 means the size is not yet computed.
         */
        @Override
        public final int c() {
            int size = this.f;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.a != null) {
                size = ahb.b(1, a());
            }
            if (this.b != null) {
                size += ahb.b(2, b());
            }
            size += this.e_3.c();
            this.f = size;
            return size;
        }

        /**
         * Same case layout as a_2's dispatch; the merge handles only the two nested messages.
         */
        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            switch (abp.a[method - 1]) {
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
                    this.a = visitor.a(this.a, other.a);
                    this.b = visitor.a(this.b, other.b);
                    return this;
                case 6:
                    agz input = (agz) arg0;
                    ahd extensionRegistryLite = (ahd) arg1;
                    boolean done = false;
                    // The tags read here are 10 = 1<<3|2 for field 1 and 18 = 2<<3|2 for field 2,
                    // both nested messages; tag 0 or a declined tag ends the loop.
                    while (!done) {
                        try {
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    // A field 1 that is already present is combined with the newly
                                    // read value through a builder, as in a_2.
                                    abq.b_2.a_2 subBuilder = null;
                                    if (this.a != null) {
                                        subBuilder = (abq.b_2.a_2) this.a.a(ahp.f, null, null);
                                        subBuilder.a(this.a);
                                    }
                                    this.a = input.a(abq.b_2.b(), extensionRegistryLite);
                                    if (subBuilder == null) {
                                        break;
                                    }
                                    subBuilder.a(this.a);
                                    this.a = (abq.b_2) ((ahh) subBuilder.d());
                                    break;
                                case 18:
                                    ach.b_2.a_2 subBuilder2 = null;
                                    if (this.b != null) {
                                        subBuilder2 = (ach.b_2.a_2) this.b.a(ahp.f, null, null);
                                        subBuilder2.a(this.b);
                                    }
                                    this.b = input.a(ach.b_2.b(), extensionRegistryLite);
                                    if (subBuilder2 == null) {
                                        break;
                                    }
                                    subBuilder2.a(this.b);
                                    this.b = (ach.b_2) ((ahh) subBuilder2.d());
                                    break;
                                default:
                                    if (!a(tag, input)) {
                                        done = true;
                                        break;
                                    }
                                    break;
                            }
                        } catch (ahv e) {
                            e.a = this;
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            ahv ahvVar = new ahv(e2.getMessage());
                            ahvVar.a = this;
                            throw new RuntimeException(ahvVar);
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    // Creates the single shared parser lazily, with double-checked locking on the
                    // volatile g.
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
            return c;
        }
    }
}
