/* Stand-in for the Play services AdRequest (Google ads are not served here), built by c_2.a_2.a(). */
package com.google.android.gms.ads;

public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
