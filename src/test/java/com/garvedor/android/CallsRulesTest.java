package com.garvedor.android;

import static com.garvedor.android.CallsTestSupport.broadcast;
import static com.garvedor.android.CallsTestSupport.idle;
import static com.garvedor.android.CallsTestSupport.idleUntil;
import static com.garvedor.android.CallsTestSupport.phoneState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.UserData;
import com.garvedor.android.rest.RestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The branches the call pipeline, the push handler and the lists check. */
@RunWith(RobolectricTestRunner.class)
public class CallsRulesTest {
    static final String ALI = CallsJobsTest.ALI;
    static final String BOB = CallsJobsTest.BOB;
    static final String PEST = CallsJobsTest.PEST;

    @Rule public StubServerRule server = new StubServerRule("Ali Veli", ALI);
    Application app;

    @Before public void setUp() throws Exception {
        CallsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    CallService startService() {
        return Robolectric.buildService(CallService.class).create().get();
    }

    Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    void spammer(String name, String number) {
        SpamListStore.getInstance(app).insertSpammers(Arrays.asList(new BasicNumber(name, new PhoneNumber(number))));
    }

    @Test public void lockedPhoneStartsNoService() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test public void unregisteredAppIgnoresCalls() {
        Preferences.putString("registerID", "");
        FilterDao.getInstance(app).addFilter("Pest", new PhoneNumber(PEST));
        startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, PEST));
        assertNull(notification(5473272));
    }

    @Test public void aNumberInBothListsIsBlockedAsOwnFilterEvenWithSpamProtectionOff() {
        Preferences.putBoolean("spam_protect", false);
        FilterDao.getInstance(app).addFilter("My pest", new PhoneNumber(PEST));
        spammer("Server pest", PEST);
        startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, PEST));
        assertTrue(notification(5473272).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("My pest"));
    }

    @Test public void spammerRingsThroughWithSpamProtectionOffButShowsTheSpamLook() {
        Preferences.putBoolean("spam_protect", false);
        Preferences.putBoolean("incoming_call", true);
        spammer("Server pest", PEST);
        CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, PEST));
        assertNull(notification(5473272));
        assertFalse(service.wasBlocked);
        assertEquals("Reported as spam", service.callerPopup.dialogView.descriptionText.getText().toString());
    }

    @Test public void silentProtectionMutesTheRingerShowsThePopupAndRestoresTheRinger() {
        Preferences.putString("protection_method", "silent");
        Preferences.putBoolean("blocked_number_notify", false);
        spammer("Server pest", PEST);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        CallService service = startService();

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, PEST));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertNotNull(service.callerPopup.dialogView);
        assertNull(notification(5473272));

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertNull(service.callerPopup.dialogView);
    }

    @Test public void privateNumberIsBlockedOnlyWhenUnknownNumbersAreBlocked() {
        CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, null));
        assertFalse(service.wasBlocked);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));

        Preferences.putBoolean("unknown_number", true);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, null));
        assertTrue(service.wasBlocked);
        assertEquals(1, Preferences.getInt("badge_count", 0));
    }

    @Test public void withoutOverlayPermissionThePopupUsesAToastWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        Preferences.putBoolean("incoming_call", true);
        CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        assertNotNull(service.callerPopup.dialogView);
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, service.callerPopup.layoutParams.type);
    }

    @Test public void aVerticalDragMovesThePopupAndASidewaysSwipeDismissesIt() {
        Preferences.putBoolean("incoming_call", true);
        CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        View profile = service.callerPopup.dialogView.findViewById(R.id.profileContainer);
        int y = service.callerPopup.layoutParams.y;

        touch(profile, MotionEvent.ACTION_DOWN, 100, 300);
        touch(profile, MotionEvent.ACTION_MOVE, 100, 250);
        touch(profile, MotionEvent.ACTION_UP, 100, 250);
        assertEquals(y - 50, Preferences.getInt("call_dialog_y", 0));
        assertNotNull(service.callerPopup.dialogView);

        touch(profile, MotionEvent.ACTION_DOWN, 100, 250);
        touch(profile, MotionEvent.ACTION_MOVE, 400, 250);
        touch(profile, MotionEvent.ACTION_UP, 400, 250);
        assertNull(service.callerPopup.dialogView);
        assertNull("a swipe is no tap", CallsTestSupport.started(ProfileActivity_.class));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test public void aCachedCallerIsShownAtOnce() {
        UserData bob = new UserData();
        bob.setName("Bob");
        bob.setNumber(new PhoneNumber(BOB));
        LookupCache.saveUser(bob);
        Preferences.putBoolean("incoming_call", true);
        CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        assertEquals("Bob", service.callerPopup.dialogView.nameText.getText().toString());
    }

    @Test public void unreachableServerShowsTheConnectionErrorAndTheBatteryHint() throws Exception {
        server.server.stop();
        Preferences.putBoolean("incoming_call", true);
        final CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        idleUntil(() -> service.currentUser != null);
        assertEquals("No internet connection.", service.callerPopup.dialogView.numberText.getText().toString());
        assertNotNull(notification(5473275));
    }

    @Test public void copiedNumberDuringACallKeepsTheCallsNumber() {
        CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", PEST));
        idle();
        assertEquals(BOB, service.currentNumber.getE164Number());
    }

    @Test public void copiedNumberLookupCanBeTurnedOff() {
        Preferences.putBoolean("copied_number", false);
        CallService service = startService();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", BOB));
        idle();
        assertNull(service.callerPopup.dialogView);
    }

    // push messages

    @Test public void syncPushSendsThePhoneBookAndPostsNothing() {
        Robolectric.setupContentProvider(PhoneBookProvider.class, "com.android.contacts");
        CallsJobsTest.push("sync", "1");
        assertTrue(Preferences.getLong("last_sync", 0) > 0);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test public void requestPushFetchesRequestsAndNotifications() throws Exception {
        String ali = Preferences.getString("registerID", "");
        long aliId = serverUserId(905321112233L);
        server.register("Bob", BOB);
        RestClient.getApi(app).sendRequest(aliId, true).execute();
        Preferences.putString("registerID", ali);

        CallsJobsTest.push("type", "request", "refresh_notifications", "true", "title", "Request", "text", "Bob asks");

        idleUntil(() -> Preferences.getString("request_incoming", "").contains("Bob"));
        idleUntil(() -> count("notifications") == 1);
        // createdTime comes in seconds, as the list and the detail screen read it: the notice is dated now
        Cursor c = NotificationDao.getInstance(app).helper.getReadableDatabase().rawQuery("SELECT created_time FROM notifications", null);
        c.moveToFirst();
        assertEquals(System.currentTimeMillis(), c.getLong(0) * 1000L, 60000);
        c.close();
    }

    @Test public void emptyListsFromTheServerChangeNothing() throws Exception {
        spammer("Server pest", PEST);
        CallsJobsTest.push("type", "update_spam_list");
        CallsJobsTest.push("type", "request", "refresh_notifications", "true", "title", "t", "text", "x");
        idleUntil(() -> "[]".equals(Preferences.getString("request_incoming", "")));
        Thread.sleep(300);
        idle();
        assertTrue(SpamListStore.getInstance(app).isSpammer(new PhoneNumber(PEST)));
        assertEquals(0, count("notifications"));
    }

    @Test public void updateAndAnnouncementPushesCarryTheirIconAndPlainOnesOpenTheApp() {
        CallsJobsTest.push("type", "update", "title_key", "app_name", "text", "Update now", "link", "market://details?id=x");
        CallsJobsTest.push("type", "announcement", "title", "News", "text", "Read");
        CallsJobsTest.push("title", "Hi", "text", "There");
        // only what these pushes post: work left running by an earlier test may post its own notification
        List<Notification> posted = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (Arrays.asList("Update now", "Read", "There").contains(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                posted.add(n);
            }
        }
        assertEquals(3, posted.size());
        for (Notification n : posted) {
            String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            if (title.equals("Hi")) {
                assertNull(n.getLargeIcon());
                assertEquals("mage://main?tab=0", shadowOf(n.contentIntent).getSavedIntent().getDataString());
            } else {
                assertNotNull(title, n.getLargeIcon());
            }
            if (title.equals("Mage")) {
                assertEquals("market://details?id=x", shadowOf(n.contentIntent).getSavedIntent().getDataString());
            }
        }
    }

    int count(String table) {
        Cursor c = NotificationDao.getInstance(app).helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @SuppressWarnings("unchecked")
    long serverUserId(long number) throws Exception {
        java.lang.reflect.Field users = server.server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        for (Object user : ((Map<String, Object>) users.get(server.server)).values()) {
            java.lang.reflect.Field n = user.getClass().getDeclaredField("number");
            n.setAccessible(true);
            if (n.getLong(user) == number) {
                java.lang.reflect.Field id = user.getClass().getDeclaredField("id");
                id.setAccessible(true);
                return id.getLong(user);
            }
        }
        throw new AssertionError("no user " + number);
    }

    /** A phone book with one contact. */
    public static final class PhoneBookProvider extends QueryOnlyProvider {

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_id"});
            if (projection != null && projection.length == 2) cursor.addRow(new Object[]{"Carol", "+905061112233"});
            return cursor;
        }
    }
}
