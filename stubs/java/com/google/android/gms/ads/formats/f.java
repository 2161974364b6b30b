/*
 * Stand-in for the Play services native app-install ad (Google ads are not served here): b() = headline,
 * d() = body, f() = call to action, e() = icon; a_2 = its loaded listener.
 */
package com.google.android.gms.ads.formats;

public class f {
    public interface a_2 {
        void a(f ad);
    }

    public CharSequence b() {
        return "Sample app";
    }

    public CharSequence d() {
        return "An app ad would be shown here.";
    }

    public CharSequence f() {
        return "Install";
    }

    public Image e() {
        return new Image();
    }
}
