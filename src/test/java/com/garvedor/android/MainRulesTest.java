package com.garvedor.android;

import static com.garvedor.android.MainJobsTest.historyItems;
import static com.garvedor.android.MainJobsTest.idle;
import static com.garvedor.android.MainJobsTest.nextStarted;
import static com.garvedor.android.MainJobsTest.start;
import static com.garvedor.android.MainJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvedor.android.classes.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The branches the main screen checks: empty history, no contacts, a filter with no match, unregistered and
 * unverified users, a clipboard that holds no number. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    @Rule public StubServerRule server = new StubServerRule();

    Application app;
    MainCallLogProvider callLog;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        callLog = MainCallLogProvider.install();
        Preferences.putBoolean("presentation", true);
        // the framework's clock (DateUtils.isToday, the daily refresh) reads today's date, as the app's own code does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void unregisteredUserIsSentToTheStartScreen() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class)).create().get();
        assertEquals(StartActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void unverifiedUserIsOfferedVerification() throws Exception {
        server.register("Ali Veli", "+905321112233");
        Preferences.putBoolean("verified", false);
        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        assertEquals(app.getString(R.string.unverified_acc), main.accountNumber.getText().toString());
        assertEquals(View.VISIBLE, main.verifyPrompt.getVisibility());
        main.verifyPrompt.performClick();
        assertEquals(com.facebook.accountkit.ui.AccountKitActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void emptyHistoryNoContactsAndAFilterWithNoMatch() throws Exception {
        server.register("Ali Veli", "+905321112233");
        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        waitUntil("empty history", () -> main.callHistoryFragment.getView().findViewById(R.id.historyEmpty).getVisibility() == View.VISIBLE);
        assertTrue(MainCallLogProvider.last.isClosed());

        RecyclerView contacts = (RecyclerView) main.contactsFragment.getView().findViewById(R.id.recyclerView);
        assertEquals(0, contacts.getAdapter().getItemCount());

        callLog.add("+905551112233", CallLog.Calls.INCOMING_TYPE, 10, 61);
        app.sendBroadcast(new Intent("REFRESH_CALL_HISTORY"));
        waitUntil("one call", () -> historyItems(main).size() == 1);
        main.moreButton.performClick();
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.buttonMissedCalls).performClick();
        waitUntil("no missed calls", () -> historyItems(main).isEmpty());
        assertEquals(View.VISIBLE, main.callHistoryFragment.getView().findViewById(R.id.historyEmpty).getVisibility());

        main.onBackPressed();
        waitUntil("all calls again", () -> historyItems(main).size() == 1);
    }

    @Test
    public void clipboardWithoutANumberOffersNothing() throws Exception {
        server.register("Ali Veli", "+905321112233");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "see you at five"));
        start(new Intent(app, MainActivity_.class));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("see you at five", Preferences.getString("last_copy_text", ""));
    }
}
