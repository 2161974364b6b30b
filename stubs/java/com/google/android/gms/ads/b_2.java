/*
 * Stand-in for the Play services AdLoader (Google ads are an outside service that is not rebuilt here):
 * each request delivers one plain placeholder native ad to the content-ad listener, else to the
 * app-install listener, on the main thread. Built by b_2.a_2 (forAppInstallAd / forContentAd /
 * withNativeAdOptions / build); a(request) = loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.d_2;
import com.google.android.gms.ads.formats.f;
import com.google.android.gms.ads.formats.g;

public final class b_2 {
    private final f.a_2 appInstallListener;
    private final g.a_2 contentListener;

    private b_2(f.a_2 appInstallListener, g.a_2 contentListener) {
        this.appInstallListener = appInstallListener;
        this.contentListener = contentListener;
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (contentListener != null) {
                    contentListener.a(new g());
                } else if (appInstallListener != null) {
                    appInstallListener.a(new f());
                }
            }
        });
    }

    public static final class a_2 {
        private f.a_2 appInstallListener;
        private g.a_2 contentListener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(f.a_2 listener) {
            appInstallListener = listener;
            return this;
        }

        public a_2 a(g.a_2 listener) {
            contentListener = listener;
            return this;
        }

        public a_2 a(d_2 options) {
            return this;
        }

        public b_2 a() {
            return new b_2(appInstallListener, contentListener);
        }
    }
}
