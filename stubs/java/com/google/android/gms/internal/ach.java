// Stand-in for the Play services (Tink) HMAC key messages that the bundled abo nests (not served):
// a_2 = HmacKey (d() its default instance, a_3 its builder), b_2 = HmacKeyFormat (b() its default
// instance, a_2 its builder). Plain messages with no fields.
package com.google.android.gms.internal;

import java.io.IOException;

public final class ach {

    public static final class a_2 extends ahh<a_2, a_2.a_3> implements aid {
        private static final a_2 g = new a_2();

        public static a_2 d() {
            return g;
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            switch (method) {
                case ahp.e:
                    return new a_2();
                case ahp.f:
                    return new a_3();
                default:
                    return g;
            }
        }

        @Override
        public final void a(ahb output) throws IOException {
            this.e_3.a(output);
        }

        @Override
        public final int c() {
            return this.e_3.c();
        }

        public static final class a_3 extends ahi<a_2, a_3> implements aid {
            a_3() {
                super(g);
            }
        }
    }

    public static final class b_2 extends ahh<b_2, b_2.a_2> implements aid {
        private static final b_2 c = new b_2();

        public static b_2 b() {
            return c;
        }

        @Override
        protected final Object a(int method, Object arg0, Object arg1) {
            switch (method) {
                case ahp.e:
                    return new b_2();
                case ahp.f:
                    return new a_2();
                default:
                    return c;
            }
        }

        @Override
        public final void a(ahb output) throws IOException {
            this.e_3.a(output);
        }

        @Override
        public final int c() {
            return this.e_3.c();
        }

        public static final class a_2 extends ahi<b_2, a_2> implements aid {
            a_2() {
                super(c);
            }
        }
    }
}
