package com.garvedor.android;

import static com.garvedor.android.CallsTestSupport.broadcast;
import static com.garvedor.android.CallsTestSupport.idle;
import static com.garvedor.android.CallsTestSupport.idleFor;
import static com.garvedor.android.CallsTestSupport.idleUntil;
import static com.garvedor.android.CallsTestSupport.phoneState;
import static com.garvedor.android.CallsTestSupport.started;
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
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.SpammerStore;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.CallData;
import com.garvedor.android.models.UserData;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.settings.FiltersActivity_;
import com.garvedor.android.settings.SpammersActivity_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

/** Issue 9, jobs 1-11, each from its real start. */
@RunWith(RobolectricTestRunner.class)
public class CallsJobsTest {
    static final String ALI = "+905321112233";
    static final String BOB = "+905559998877";
    static final String PEST = "+905441234567";

    @Rule public StubServerRule server = new StubServerRule();
    Application app;

    @Before public void setUp() throws Exception {
        CallsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        server.register("Bob", BOB);
        server.register("Ali Veli", ALI);
        ShadowSettings.setCanDrawOverlays(true);
    }

    CallService startService() {
        return Robolectric.buildService(CallService.class).create().get();
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static String text(Notification n, String key) {
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    // 1
    @Test public void phoneStateBroadcastStartsTheCallServiceWhichStaysAndListens() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), intent.getComponent().getClassName());
        assertEquals(BOB, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

        CallService service = Robolectric.buildService(CallService.class, intent).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
        assertTrue(CallService.isServiceRunning());
        assertEquals(BOB, service.currentNumber.getE164Number());

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        assertEquals(TelephonyManager.EXTRA_STATE_OFFHOOK, service.lastState);
    }

    // 2
    @Test public void callFromABlockedNumberIsEndedNotifiedAndCounted() {
        FilterDao.getInstance(app).addFilter("Pest", new PhoneNumber(PEST));
        CallService service = startService();

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, PEST));

        Notification blocked = shadowOf(notifications()).getNotification(5473272);
        assertEquals("Mage blocked a call", text(blocked, Notification.EXTRA_TITLE));
        assertTrue(text(blocked, Notification.EXTRA_TEXT).contains("Pest"));
        assertEquals(1, Preferences.getInt("badge_count", 0));
        assertTrue(service.wasBlocked);
        assertNull("a rejected call gets no popup", service.callerPopup.dialogView);
    }

    // 3
    @Test public void incomingCallShowsTheCallerPopupFilledFromTheServerAndATapOpensTheProfile() throws Exception {
        Preferences.putBoolean("incoming_call", true);
        final CallService service = startService();

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));

        final CallOverlayView view = service.callerPopup.dialogView;
        assertNotNull(view);
        assertEquals("Incoming call", view.descriptionText.getText().toString());
        idleUntil(() -> "Bob".equals(view.nameText.getText().toString()));
        assertNotNull("saved to the cache", LookupCache.getCachedUser(new PhoneNumber(BOB)));

        long now = SystemClock.uptimeMillis();
        View profile = view.findViewById(R.id.profileContainer);
        profile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        profile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 102, 101, 0));

        assertNull(service.callerPopup.dialogView);
        assertEquals(BOB, started(ProfileActivity_.class).getStringExtra("number"));
    }

    // 3, outgoing
    @Test public void outgoingCallShowsThePopupAndClosesItAfterTenSeconds() {
        Preferences.putBoolean("outgoing_call", true);
        CallService service = startService();

        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, BOB));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));

        assertEquals("Outgoing call", service.callerPopup.dialogView.descriptionText.getText().toString());
        idleFor(10000);
        assertNull(service.callerPopup.dialogView);
    }

    // 4
    @Test public void endOfAnAnsweredCallPostsTheDurationAndOpensTheAfterCallScreen() throws Exception {
        Preferences.putBoolean("incoming_call", true);
        Preferences.putBoolean("ads", true);
        final CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        idleUntil(() -> service.currentUser != null);
        Robolectric.buildActivity(AdLoaderActivity.class, started(AdLoaderActivity.class)).setup();
        idle();

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, BOB));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        idleFor(1000);

        Intent afterCall = started(CallActivity_.class);
        CallData data = new Gson().fromJson(afterCall.getStringExtra("data"), CallData.class);
        assertEquals(10, data.callStatus);
        assertEquals("Bob", data.userData.getName());
        assertTrue(MageApplication.consumeCallHistoryRefresh());
        CallActivity_ screen = Robolectric.buildActivity(CallActivity_.class, afterCall).setup().get();
        assertEquals("Bob", screen.nameText.getText().toString());
        assertEquals(View.VISIBLE, screen.adContainer.getVisibility());
        assertEquals(1, screen.adContainer.getChildCount());
        idleUntil(() -> serverList("durations").size() == 1);
        assertEquals(905559998877L, ((Number) serverList("durations").get(0).get("number")).longValue());
    }

    // 4, missed
    @Test public void missedCallOpensTheAfterCallScreenAndPostsTheMissedCallNotification() throws Exception {
        Robolectric.setupContentProvider(CallsTestSupport.CallLogProvider.class, "call_log");
        Robolectric.buildService(NotificationService.class).create().get().onListenerConnected();
        final CallService service = startService();
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, BOB));
        idleUntil(() -> service.currentUser != null);

        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        idleFor(1000);

        CallData data = new Gson().fromJson(started(CallActivity_.class).getStringExtra("data"), CallData.class);
        assertEquals(12, data.callStatus);
        idleUntil(() -> shadowOf(notifications()).getNotification(5473273) != null);
        Notification missed = shadowOf(notifications()).getNotification(5473273);
        assertEquals("Missed call", text(missed, Notification.EXTRA_TITLE));
        assertTrue(text(missed, Notification.EXTRA_TEXT).startsWith("Bob ("));
        assertEquals(2, missed.actions.length);
        assertEquals(1, Preferences.getInt("badge_count", 0));

        // tapping it opens the missed caller's profile, even after another call
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, PEST));
        service.onStartCommand(shadowOf(missed.contentIntent).getSavedIntent(), 0, 2);
        assertEquals(BOB, started(ProfileActivity_.class).getStringExtra("number"));
        assertEquals(0, CallService.getMissedCallCount());
    }

    // 5
    @Test public void afterCallButtonsCallTextOpenTheProfileAndBlock() throws Exception {
        UserData bob = new UserData();
        bob.setName("Bob");
        bob.setNumber(new PhoneNumber(BOB));
        Intent intent = new Intent(app, CallActivity_.class).putExtra("data", new Gson().toJson(new CallData(bob, 10, 1)));

        CallActivity_ screen = Robolectric.buildActivity(CallActivity_.class, intent).setup().get();
        assertEquals("Bob", screen.nameText.getText().toString());
        assertEquals("Incoming call", screen.statusText.getText().toString());
        screen.callButton.performClick();
        assertEquals("tel:" + BOB, shadowOf(app).getNextStartedActivity().getDataString());

        screen = Robolectric.buildActivity(CallActivity_.class, intent).setup().get();
        screen.smsButton.performClick();
        assertEquals("sms:" + BOB, shadowOf(app).getNextStartedActivity().getDataString());

        screen = Robolectric.buildActivity(CallActivity_.class, intent).setup().get();
        screen.detailsButton.performClick();
        assertEquals(BOB, started(ProfileActivity_.class).getStringExtra("number"));

        screen = Robolectric.buildActivity(CallActivity_.class, intent).setup().get();
        screen.historyButton.performClick();
        assertEquals("[\"" + BOB + "\"]", started(ProfileHistoryActivity.class).getStringExtra("numbers"));

        screen = Robolectric.buildActivity(CallActivity_.class, intent).setup().get();
        screen.blockButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(FilterDao.getInstance(app).hasFilter(new PhoneNumber(BOB)));
        assertTrue(screen.isFinishing());
        idleUntil(() -> RestClient.getApi(app).getFilters().execute().body().size() == 1);
    }

    // 6
    @Test public void copiedNumberIsLookedUpAndShown() throws Exception {
        final CallService service = startService();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("text", BOB));
        idle();

        final CallOverlayView view = service.callerPopup.dialogView;
        assertEquals("Copied number", view.descriptionText.getText().toString());
        idleUntil(() -> "Bob".equals(view.nameText.getText().toString()));
        assertNull("a copied number opens no after-call ad", started(AdLoaderActivity.class));
    }

    // 7
    @Test public void notificationServiceRemovesTheDialersMissedCallNotification() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Notification dialer = new Notification();
        shadowOf(service).addActiveNotification("com.android.server.telecom", 1, dialer);

        service.onListenerConnected();

        assertTrue(NotificationService.isConnected());
        assertEquals(0, service.getActiveNotifications().length);
    }

    // 8
    @Test public void pushMessagesDoWhatTheirTypeSays() throws Exception {
        push("title", "Hello", "text", "New features", "version", "2.1.0");
        assertEquals("2.1.0", Preferences.getString("update_app_version", ""));
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals("Hello", text(posted.get(0), Notification.EXTRA_TITLE));
        assertEquals("New features", text(posted.get(0), Notification.EXTRA_TEXT));

        push("type", "response", "title", "t", "text", "x");
        assertEquals(1, Preferences.getInt("unread_outgoing_req_count", 0));

        // a number blocked by two users is on the server's spam list
        RestClient.getApi(app).addFilter("Pest", 905441234567L).execute();
        server.register("Bob", BOB);
        RestClient.getApi(app).addFilter("Pest", 905441234567L).execute();
        push("type", "update_spam_list");
        idleUntil(() -> SpamListStore.getInstance(app).isSpammer(new PhoneNumber(PEST)));
    }

    /** A push message: the messaging service started with the message data as extras. */
    static void push(String... pairs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MageFirebaseMessagingService.class);
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        Robolectric.buildService(MageFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    // 9
    @Test public void notificationListOpensTheDetailWhichMarksItReadAndOpensTheLink() throws Exception {
        NotificationDao.getInstance(app).saveNotification(new com.garvedor.android.models.Notification(7, "Welcome", "Hello there", "http://example.invalid/x", 1500000000L));

        NotificationsActivity_ list = Robolectric.buildActivity(NotificationsActivity_.class).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.notifications);
        idleUntil(() -> listView.getAdapter() != null);
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 800);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent detailIntent = started(NotificationDetailActivity_.class);
        assertEquals(7, detailIntent.getLongExtra("id", 0));

        NotificationDetailActivity_ detail = Robolectric.buildActivity(NotificationDetailActivity_.class, detailIntent).setup().get();
        assertEquals("Welcome", detail.titleView.getText().toString());
        assertEquals("Hello there", detail.descriptionView.getText().toString());
        android.database.Cursor c = NotificationDao.getInstance(app).helper.getReadableDatabase()
                .rawQuery("SELECT read FROM notifications WHERE id = 7", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        detail.linkButton.findViewById(R.id.button).performClick();
        assertEquals("http://example.invalid/x", shadowOf(app).getNextStartedActivity().getDataString());

        // a notification that is gone closes its screen
        Intent gone = new Intent(app, NotificationDetailActivity_.class).putExtra("id", 99L);
        assertTrue(Robolectric.buildActivity(NotificationDetailActivity_.class, gone).setup().get().isFinishing());
    }

    // 10
    @Test public void filtersScreenListsAndRemovesBlockedNumbersLocallyAndOnTheServer() throws Exception {
        new SpamManager(app).addSpammer("Pest", new PhoneNumber(PEST));
        FiltersActivity_ screen = Robolectric.buildActivity(FiltersActivity_.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Blocked numbers (1)", screen.getSupportActionBar().getTitle().toString());
        idleUntil(() -> RestClient.getApi(app).getFilters().execute().body().size() == 1);

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Blocked numbers (0)", screen.getSupportActionBar().getTitle().toString());
        assertFalse(FilterDao.getInstance(app).hasFilter(new PhoneNumber(PEST)));
        idleUntil(() -> RestClient.getApi(app).getFilters().execute().body().isEmpty());
    }

    // 11
    @Test public void spammersScreenRemovesANumberThatARefreshDoesNotBringBack() throws Exception {
        SpamListStore.getInstance(app).insertSpammers(Arrays.asList(new BasicNumber("Pest", new PhoneNumber(PEST))));
        SpammersActivity_ screen = Robolectric.buildActivity(SpammersActivity_.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.name);
        assertEquals("Pest", name.getText().toString());

        list.getChildAt(0).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Spam numbers (0)", screen.getSupportActionBar().getTitle().toString());
        assertTrue(SpammerStore.getInstance(app).isSpammerDeleted(new PhoneNumber(PEST)));

        // the server still lists it; a refresh keeps it out
        RestClient.getApi(app).addFilter("Pest", 905441234567L).execute();
        server.register("Bob", BOB);
        RestClient.getApi(app).addFilter("Pest", 905441234567L).execute();
        new SpamManager(app).updateSpamList();
        idleUntil(() -> !Preferences.getBoolean("spam_list_updating", true));
        assertFalse(SpamListStore.getInstance(app).isSpammer(new PhoneNumber(PEST)));

        // an empty list from the server ends the update too
        RestClient.getApi(app).removeFilter(905441234567L).execute();
        new SpamManager(app).updateSpamList();
        idleUntil(() -> !Preferences.getBoolean("spam_list_updating", true));
    }

    @SuppressWarnings("unchecked")
    List<java.util.Map<String, Object>> serverList(String field) throws Exception {
        java.lang.reflect.Field f = server.server.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (List<java.util.Map<String, Object>>) f.get(server.server);
    }
}
