/*
 * Stand-in for the Play services native content ad (Google ads are not served here): one plain placeholder
 * ad. b() = headline, d() = body, f() = call to action, e() = logo; a_2 = its loaded listener.
 */
package com.google.android.gms.ads.formats;

public class g {
    public interface a_2 {
        void a(g ad);
    }

    public CharSequence b() {
        return "Sample ad";
    }

    public CharSequence d() {
        return "An ad would be shown here.";
    }

    public CharSequence f() {
        return "Open";
    }

    public Image e() {
        return new Image();
    }
}
