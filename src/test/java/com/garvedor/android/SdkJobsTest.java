package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.appnext.tracking.ReferralReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
