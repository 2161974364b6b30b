/*
 * Stand-in for FirebaseRemoteConfigSettings (Firebase is not served here): field a = developer mode,
 * built by the nested Builder f.a_2.
 */
package com.google.firebase.a;

public final class f {
    public final boolean a;

    f(boolean developerMode) {
        this.a = developerMode;
    }

    public static final class a_2 {
        public boolean a;

        public f a() {
            return new f(a);
        }
    }
}
