package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvedor.android.adapters.CallHistoryAdapter;
import com.garvedor.android.adapters.RingtoneAdapter;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.models.HistoryData;
import com.garvedor.android.models.UserData;
import com.garvedor.android.settings.SettingsAboutActivity_;
import com.garvedor.android.settings.SetttingsActivity_;
import com.garvedor.android.widgets.ColoredButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 8: the main screen's jobs, each from MainActivity_ for a registered user, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    @Rule public StubServerRule server = new StubServerRule("Ali Veli", "+905321112233");

    Application app;
    MainCallLogProvider callLog;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        callLog = MainCallLogProvider.install();
        Preferences.putBoolean("presentation", true);
        // the framework's clock (DateUtils.isToday, the daily refresh) reads today's date, as the app's own code does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    // job 1: gate and start-up work, the refresh broadcast
    @Test
    public void startUpWorkForARegisteredUser() {
        Preferences.putBoolean("presentation", false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(5473273, new Notification());

        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        waitUntil("check-ads and the populars", () -> Preferences.getBoolean("check_ads", false)
                && Preferences.getString("ringtone_populars", null) != null);

        assertEquals(5, Preferences.getInt("premium_price", 0));
        assertTrue(Preferences.getBoolean("ads", false));
        assertEquals(1L, Preferences.getLong("appStartCount", 0L));
        assertTrue(DateUtils.isToday(Preferences.getLong("last_ringtone_refresh", 0L)));
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PopupActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(5473273));

        callLog.add("+905551112233", CallLog.Calls.INCOMING_TYPE, 5, 30);
        app.sendBroadcast(new Intent("REFRESH_CALL_HISTORY"));
        waitUntil("history reload", () -> historyItems(main).size() == 1);
    }

    // job 1: the clipboard offer, a tel: launch and the ?tab= deep link
    @Test
    public void clipboardNumberTelLaunchAndTabLink() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "+905551112233"));
        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.number_copied), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ((ColoredButton) dialog.findViewById(R.id.positiveButton)).getInnerButton().performClick();
        idle();
        assertTrue(main.dialPadOpen);
        assertEquals("+905551112233", digits(main.dialPad.getDialPadText()));

        MainActivity_ dial = start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:05321234567")).setClass(app, MainActivity_.class));
        assertTrue(dial.dialPadOpen);
        assertEquals("05321234567", digits(dial.dialPad.getDialPadText()));

        MainActivity_ link = start(new Intent(Intent.ACTION_VIEW, Uri.parse("mage://main?tab=2")).setClass(app, MainActivity_.class));
        assertEquals(2, link.viewPager.getCurrentItem());
    }

    // job 2: the call history (type icons, grouping, private numbers, filter, delete all) and the popular ringtones
    @Test
    public void historyAndPopularTabs() throws Exception {
        callLog.add("+905551112233", CallLog.Calls.INCOMING_TYPE, 10, 61);
        callLog.add("+905551112233", CallLog.Calls.INCOMING_TYPE, 20, 5);
        callLog.add("-2", CallLog.Calls.MISSED_TYPE, 30, 0);
        callLog.add("+905321234567", CallLog.Calls.OUTGOING_TYPE, 40, 100);
        org.robolectric.android.controller.ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class)).setup();
        idle();
        MainActivity_ main = screen.get();
        waitUntil("history", () -> historyItems(main).size() == 3);

        assertEquals(2, historyItems(main).get(0).count);
        List<View> rows = historyRows(main);
        assertTrue(name(rows.get(0)).endsWith("(2)"));
        assertEquals(R.drawable.icon_call_incoming, drawableId(rows.get(0), R.id.type));
        assertEquals(app.getString(R.string.private_number), name(rows.get(1)));
        assertEquals(R.drawable.icon_call_missed, drawableId(rows.get(1), R.id.type));
        assertEquals(R.drawable.icon_call_outgoing, drawableId(rows.get(2), R.id.type));

        // the "more" button on the history tab opens the filter popup
        main.moreButton.performClick();
        idle();
        View filter = shadowOf(app).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.buttonOutgoingCalls).performClick();
        waitUntil("outgoing only", () -> historyItems(main).size() == 1);
        assertEquals(CallLog.Calls.OUTGOING_TYPE, historyItems(main).get(0).type);
        assertEquals(app.getString(R.string.history_filter_outgoing_title), main.getSupportActionBar().getTitle().toString());

        filter.findViewById(R.id.buttonDeleteAll).performClick();
        ((ColoredButton) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getInnerButton().performClick();
        assertEquals(0, callLog.count());

        waitUntil("populars", () -> popularAdapter(main).getItemCount() > 0);

        // scrolling to the end pages in page 1 (the seed's last 2 ringtones); after a reload of the 10 cached it does again
        RecyclerView populars = (RecyclerView) main.ringtonesFragment.getView().findViewById(R.id.ringtoneRecyclerView);
        scrollToEnd(populars);
        waitUntil("page 1", () -> popularAdapter(main).ringtones.size() == 12);
        // once page 2 has come back empty, further scrolls to the end ask for no page again
        scrollToEnd(populars);
        waitUntil("the empty page 2", () -> !popularAdapter(main).hasMore);
        for (int i = 0; i < 2; i++) {
            scrollToEnd(populars);
            idle();
            waitUntil("no page asked", () -> !popularAdapter(main).hasMore);
        }
        assertEquals(12, popularAdapter(main).ringtones.stream().mapToInt(r -> r.id).distinct().count());
        assertEquals(12, popularAdapter(main).ringtones.size());
        List<?> beforeReload = popularAdapter(main).ringtones;
        main.ringtonesFragment.refresh();
        waitUntil("the reload", () -> popularAdapter(main).ringtones != beforeReload);
        scrollToEnd(populars);
        waitUntil("page 1 again", () -> popularAdapter(main).ringtones.size() == 12);

        // a page that fails comes back after the screen has been left
        stubserver.StartupServer.answerError(server.server, "endpoints/ringtones/populars.php", 400, 500);
        List<?> beforeLeaving = popularAdapter(main).ringtones;
        main.ringtonesFragment.refresh();
        waitUntil("the last reload", () -> popularAdapter(main).ringtones != beforeLeaving);
        scrollToEnd(populars);
        waitUntil("a page asked", () -> stubserver.StartupServer.errorsAnswered.get() > 0);
        screen.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("its answer to arrive", () -> System.currentTimeMillis() > answered);
    }

    static void scrollToEnd(RecyclerView list) {
        layOut(list);
        list.scrollBy(0, 100000);
    }

    // job 3: the bottom tab bar and the dial pad
    @Test
    public void tabBarAndDialPad() {
        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        main.findViewById(R.id.contacts).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        main.findViewById(R.id.ringtones).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.addButton.getVisibility() != View.VISIBLE); // no add button on the ringtones
        main.findViewById(R.id.phone).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.addButton.getVisibility());

        main.findViewById(R.id.dialpad).performClick();
        assertTrue(main.dialPadOpen);
        assertEquals(R.drawable.icon_call_white, shadowOf(((ImageView) main.findViewById(R.id.dialpadIcon)).getDrawable()).getCreatedFromResId());
        press(main, R.id.number0, R.id.number5, R.id.number3, R.id.number2);
        assertEquals("0532", digits(main.dialPad.getDialPadText()));
        main.findViewById(R.id.backSpace).performClick();
        assertEquals("053", digits(main.dialPad.getDialPadText()));
        main.findViewById(R.id.backSpace).performLongClick();
        assertEquals("", main.dialPad.getDialPadText());

        // a long press on 0 types "+"; a full number is looked up online (search.php)
        main.findViewById(R.id.number0).performLongClick();
        press(main, R.id.number9, R.id.number0, R.id.number5, R.id.number3, R.id.number2, R.id.number1,
                R.id.number1, R.id.number1, R.id.number2, R.id.number2, R.id.number3, R.id.number3);
        TextView found = (TextView) main.dialPad.findViewById(R.id.name);
        waitUntil("the lookup", () -> "Ali Veli".equals(found.getText().toString()));
        main.findViewById(R.id.dialpad).performClick();
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+905321112233", digits(Uri.decode(call.getData().getSchemeSpecificPart())));
        assertFalse(main.dialPadOpen);
    }

    // job 4: the drawer header, badges and rows, the toolbar search
    @Test
    public void drawerHeaderBadgesAndRows() {
        NotificationDao.getInstance(app).saveNotification(new com.garvedor.android.models.Notification(7, "Hi", "Text", "", 1L));
        Preferences.putString("request_incoming", "[{\"name\":\"Bob\"}]");
        Preferences.putInt("unread_outgoing_req_count", 1);
        MainActivity_ main = start(new Intent(app, MainActivity_.class));

        assertEquals("Ali Veli", main.accountName.getText().toString());
        assertEquals(app.getString(R.string.nav_version_text, "2.0.8"), main.versionText.getText().toString());
        assertEquals(View.GONE, main.verifyPrompt.getVisibility());
        assertEquals(View.VISIBLE, main.upgradeBanner.getVisibility());
        assertEquals(View.VISIBLE, main.notificationBadge.getVisibility());
        assertEquals("1", main.notificationsCount.getText().toString());
        assertEquals("2", main.requestCount.getText().toString());

        Object[][] rows = {{R.id.profileContainer, MyProfileActivity_.class}, {R.id.premiumPurchaseButton, UpgradeActivity_.class},
                {R.id.notificationsButton, NotificationsActivity_.class}, {R.id.settingsButton, SetttingsActivity_.class},
                {R.id.requestsButton, RequestsActivity_.class}, {R.id.reportButton, FeedBackActivity_.class},
                {R.id.faqButton, FaqActivity_.class}, {R.id.favoritesRow, FavoritesActivity_.class},
                {R.id.aboutRow, SettingsAboutActivity_.class}, {R.id.toolbarSearchLayout, SearchActivity_.class}};
        for (Object[] row : rows) {
            main.drawerLayout.openDrawer(GravityCompat.START, false);
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), nextStarted(main).getComponent().getClassName());
        }
        main.findViewById(R.id.shareButton).performClick();
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        main.findViewById(R.id.ringtonesButton).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        main.findViewById(R.id.callsRow).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());

        main.drawerLayout.closeDrawers();
        main.menuButton.performClick();
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    // job 5: history multi-select through the selection bar
    @Test
    public void historySelectionRemovesCalls() {
        callLog.add("+905551112233", CallLog.Calls.INCOMING_TYPE, 10, 61);
        callLog.add("+905321234567", CallLog.Calls.OUTGOING_TYPE, 40, 100);
        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        waitUntil("history", () -> historyItems(main).size() == 2);

        historyRows(main).get(0).performLongClick();
        assertEquals(View.VISIBLE, main.selectionBarLayout.getVisibility());
        assertEquals(app.getString(R.string.selection_count, 1, 2), main.selectionText.getText().toString());
        main.selectionAllButton.performClick();
        assertEquals(app.getString(R.string.selection_count, 2, 2), main.selectionText.getText().toString());
        main.selectionRemoveButton.performClick();
        assertEquals(0, callLog.count());
        assertEquals(View.GONE, main.selectionBarLayout.getVisibility());
        waitUntil("empty history", () -> historyItems(main).isEmpty());
    }

    // job 6: the FAB and the ringtones "more" menu
    @Test
    public void fabAndRingtonesMenu() {
        MainActivity_ main = start(new Intent(app, MainActivity_.class));
        main.addButton.performClick();
        assertEquals(Intent.ACTION_INSERT, nextStarted(main).getAction());

        main.findViewById(R.id.ringtones).performClick();
        String[] targets = {RingtoneSearchActivity_.class.getName(), RingtoneDownloadsActivity_.class.getName()};
        for (int i = 0; i < targets.length; i++) {
            main.moreButton.performClick();
            idle();
            ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
            list.performItemClick(null, i, list.getAdapter().getItemId(i));
            assertEquals(targets[i], nextStarted(main).getComponent().getClassName());
        }
    }

    // job 7: the screens the hub starts
    @Test
    public void screensTheHubStarts() {
        callLog.add("+905551112233", CallLog.Calls.INCOMING_TYPE, 10, 61);
        callLog.add("+905321234567", CallLog.Calls.OUTGOING_TYPE, 40, 100);
        MainActivity_ main = start(new Intent(app, MainActivity_.class));

        // a number's history, as the after-call screen opens it
        ProfileHistoryActivity history = Robolectric.buildActivity(ProfileHistoryActivity.class,
                new Intent(app, ProfileHistoryActivity.class).putExtra("numbers", "[\"+905551112233\"]")).setup().get();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // SMS for the dial-pad number's screen
        main.dialPad.showDialPad();
        press(main, R.id.number5);
        main.findViewById(R.id.messageButton).performClick();
        SendSmsActivity_ sms = Robolectric.buildActivity(SendSmsActivity_.class, nextStarted(main)).setup().get();
        sms.numberEditText.setText("+905551112233");
        sms.messageEditText.setText("Hello");
        sms.sendButton.getInnerButton().performClick();
        Intent sent = nextStarted(sms);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:" + Uri.encode("+905551112233"), sent.getDataString());
        assertEquals("Hello", sent.getStringExtra("sms_body"));

        // favourites
        UserData friend = new UserData();
        friend.setName("Friend");
        ContactCache.favorites.add(friend);
        FavoritesActivity_ favorites = Robolectric.buildActivity(FavoritesActivity_.class).setup().get();
        assertEquals(1, favorites.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, favorites.emptyView.getVisibility());
        ContactCache.favorites.clear();

        // premium upgrade: the billing stand-in answers unpaid
        UpgradeActivity_ upgrade = Robolectric.buildActivity(UpgradeActivity_.class).setup().get();
        upgrade.buyButton.getInnerButton().performClick();
        idle();
        assertEquals(app.getString(R.string.purchase_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.getBoolean("premium", false));
    }

    // --- helpers

    static MainActivity_ start(Intent intent) {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    static void press(MainActivity_ main, int... keys) {
        for (int key : keys) {
            main.findViewById(key).performClick();
        }
    }

    static String digits(String text) {
        return text.replaceAll("[^0-9+]", "");
    }

    static RecyclerView historyList(MainActivity_ main) {
        return (RecyclerView) main.callHistoryFragment.getView().findViewById(R.id.recyclerView);
    }

    static List<HistoryData> historyItems(MainActivity_ main) {
        return ((CallHistoryAdapter) historyList(main).getAdapter()).items;
    }

    static List<View> historyRows(MainActivity_ main) {
        RecyclerView list = historyList(main);
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    static int drawableId(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static RingtoneAdapter popularAdapter(MainActivity_ main) {
        return (RingtoneAdapter) ((RecyclerView) main.ringtonesFragment.getView().findViewById(R.id.ringtoneRecyclerView)).getAdapter();
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
