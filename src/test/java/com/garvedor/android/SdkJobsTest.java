package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.appnext.tracking.AppnextTrack;
import com.appnext.tracking.ReferralReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;

/** Issue 4: the install referrer the Play Store broadcasts, as the Appnext receiver stores it. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetClickId() {
        ReferralReceiver.guid = "";
    }

    private SharedPreferences sendReferrer(String encodedReferrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", encodedReferrer));
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("appnext", 0);
    }

    @Test
    public void installReferrerIsStoredWithItsUtmValuesAndClickId() {
        String referrer = "utm_source%3Dappnext%26utm_medium%3Dcpi%26utm_content%3Dclick-42%26utm_campaign%3Dspring";
        SharedPreferences prefs = sendReferrer(referrer);

        assertEquals(referrer, prefs.getString("ref", null));
        assertEquals("appnext", prefs.getString("utm_source", null));
        assertEquals("cpi", prefs.getString("utm_medium", null));
        assertEquals("click-42", prefs.getString("utm_content", null));
        assertEquals("spring", prefs.getString("utm_campaign", null));
        assertNull(prefs.getString("utm_term", null));
        assertEquals("click-42", ReferralReceiver.guid);
        assertFalse(prefs.getBoolean("appnextSent", true));
    }

    @Test
    public void newReferrerWithoutClickIdKeepsTheIdEmptyAndAsksForANewPing() {
        app.getSharedPreferences("appnext", 0).edit().putBoolean("appnextSent", true).commit();

        SharedPreferences prefs = sendReferrer("utm_source%3Dgoogle-play%26ref_id%3D7");

        assertEquals("google-play", prefs.getString("utm_source", null));
        assertNull(prefs.getString("ref_id", null)); // only the utm keys are kept
        assertNull(prefs.getString("utm_content", null));
        assertEquals("", ReferralReceiver.guid);
        assertFalse(prefs.getBoolean("appnextSent", true));
    }

    @Test
    public void referrerWithAnEmptyValueOrABareKeyIsStillRead() {
        SharedPreferences prefs = sendReferrer("utm_source%3Dappnext%26utm_term%3D%26debug%26utm_content%3Dclick-7");

        assertEquals("appnext", prefs.getString("utm_source", null));
        assertEquals("", prefs.getString("utm_term", null));
        assertEquals("click-7", ReferralReceiver.guid);
    }

    /** The crash report of a referrer intent without data (its "r" is null) still has a body to send. */
    @Test
    public void crashReportWithoutIntentDataIsSent() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        server.createContext("/", exchange -> {
            byte[] buffer = new byte[1024];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) body.write(buffer, 0, n);
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        HashMap<String, String> report = new HashMap<>();
        report.put("e", "referral crash");
        report.put("r", null);
        Method send = AppnextTrack.class.getDeclaredMethod("sendHttpRequest", String.class, HashMap.class);
        send.setAccessible(true);
        try {
            send.invoke(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/ery", report);
        } finally {
            server.stop(0);
        }
        assertTrue(body.toString().contains("e=referral+crash"));
        assertTrue(body.toString().contains("r="));
    }
}
