package com.garvedor.android;

import static com.garvedor.android.RingtonesTestSupport.downloaded;
import static com.garvedor.android.RingtonesTestSupport.latestDialog;
import static com.garvedor.android.RingtonesTestSupport.pickItem;
import static com.garvedor.android.RingtonesTestSupport.shows;
import static com.garvedor.android.RingtonesTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedor.android.classes.AppConfig;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.settings.FiltersActivity_;
import com.garvedor.android.settings.SettingsAboutActivity_;
import com.garvedor.android.settings.SettingsCallActivity_;
import com.garvedor.android.settings.SettingsFeatureActivity_;
import com.garvedor.android.settings.SettingsProtectActivity_;
import com.garvedor.android.settings.SettingsSoundActivity_;
import com.garvedor.android.settings.SettingsThemeActivity_;
import com.garvedor.android.settings.SetttingsActivity_;
import com.garvedor.android.settings.SpammersActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import stubserver.StubServer;

/** Issue 11, settings jobs: home, call, features, theme, protect, about, and the preference widgets' keys. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule public StubServerRule server = new StubServerRule("Ali Veli", "+905321112233");

    private Application app;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RingtonesTestSupport.noDownloads(app);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Taps the preference row whose title is the given text. */
    private static void tapPreference(Activity activity, String title) {
        View view = find(activity.getWindow().getDecorView(), title);
        while (view.getId() != R.id.preferenceContainer) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View v, String text) {
        return RingtonesTestSupport.findText(v, text);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private StubServer.User me() {
        return server.server.users.values().iterator().next();
    }

    @Test
    public void home_rowsOpenTheScreens_andTheBadgeCountsIssues() {
        ActivityController<SetttingsActivity_> controller = Robolectric.buildActivity(SetttingsActivity_.class).setup();
        SetttingsActivity_ home = controller.get();
        int[] rows = {R.id.settingsCallSearch, R.id.settingsFeatures, R.id.settingsSound, R.id.settingsSpamProtect,
                R.id.settingsTheme, R.id.settingsAbout};
        Class<?>[] screens = {SettingsCallActivity_.class, SettingsFeatureActivity_.class, SettingsSoundActivity_.class,
                SettingsProtectActivity_.class, SettingsThemeActivity_.class, SettingsAboutActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }

        // permissions missing, no overlay and no default dialer: three issues on the Features row
        assertEquals(View.VISIBLE, home.findViewById(R.id.settingsFeatures).getVisibility());
        assertEquals("3", ((TextView) home.findViewById(R.id.featureBadgeText)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.settingsFeatures).getVisibility());
    }

    @Test
    public void language_isSavedSentAndRestartsTheMainScreen_evenWithoutNetwork() {
        SetttingsActivity_ home = Robolectric.buildActivity(SetttingsActivity_.class).setup().get();
        home.findViewById(R.id.settingsLanguage).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(shows(dialog, app.getString(R.string.app_language)));
        pickItem(dialog, 1);

        assertEquals("tr", Preferences.getString("language", ""));
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        assertTrue(home.isFinishing());
        until(() -> "tr".equals(me().language));

        // no network: applied here only
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SetttingsActivity_ again = Robolectric.buildActivity(SetttingsActivity_.class).setup().get();
        again.findViewById(R.id.settingsLanguage).performClick();
        pickItem(latestDialog(), 2);
        assertEquals("de", Preferences.getString("language", ""));
        assertEquals(MainActivity_.class.getName(), started(again));
        assertEquals("tr", me().language);
    }

    @Test
    public void callSettings_checkboxesWriteTheKeysTheirReadersUse() {
        // Remote Config sets dialog_for_contacts at start; the box shows what the call screen reads
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean before = DisplayUtils.showPopupForContacts();
        Activity call = Robolectric.buildActivity(SettingsCallActivity_.class).setup().get();
        assertEquals(before, ((android.widget.CheckBox) call.findViewById(R.id.dialogForContacts).findViewById(R.id.checkBox)).isChecked());
        tapPreference(call, app.getString(R.string.dialog_for_contacts_title));
        tapPreference(call, app.getString(R.string.incoming_call_title));
        tapPreference(call, app.getString(R.string.outgoing_call_title));
        tapPreference(call, app.getString(R.string.calls_after_window_title));

        assertEquals(!before, DisplayUtils.showPopupForContacts());
        assertTrue(Preferences.getBoolean("dialog_for_contacts_changed", false));
        assertTrue(Preferences.getBoolean("incoming_call", false));
        assertTrue(Preferences.getBoolean("outgoing_call", false));
        assertFalse(Preferences.getBoolean("calls_after_window", true));
    }

    @Test
    public void features_offerWhatIsMissing_andCloseWhenAllIsDone() {
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        shadowOf(telecom).setDefaultDialerPackage("com.android.dialer");
        ActivityController<SettingsFeatureActivity_> controller = Robolectric.buildActivity(SettingsFeatureActivity_.class).setup();
        SettingsFeatureActivity_ features = controller.get();
        assertEquals(View.VISIBLE, features.findViewById(R.id.notificationAccess).getVisibility());
        assertEquals(View.VISIBLE, features.findViewById(R.id.batteryIgnoreAccess).getVisibility());
        assertEquals(View.VISIBLE, features.findViewById(R.id.setDefaultApp).getVisibility());

        tapPreference(features, app.getString(R.string.notification_access_title));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(features).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.notification_toast, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        tapPreference(features, app.getString(R.string.default_dialer_title));
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(features).getNextStartedActivity().getAction());

        // notification access granted: its row goes on resume
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
        controller.pause().resume();
        assertEquals(View.GONE, features.findViewById(R.id.notificationAccess).getVisibility());
        assertFalse(features.isFinishing());

        // battery answered (rc 6666) with the dialer already ours: nothing left, the screen closes
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        tapPreference(features, app.getString(R.string.battery_title));
        Intent battery = shadowOf(features).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(features).receiveResult(battery, Activity.RESULT_OK, null);
        assertEquals(View.GONE, features.findViewById(R.id.setDefaultApp).getVisibility());
        assertTrue(features.isFinishing());
    }

    @Test
    public void theme_tileWritesTheThemeAndBackRestartsSettings() {
        SettingsThemeActivity_ theme = Robolectric.buildActivity(SettingsThemeActivity_.class).setup().get();
        assertEquals(View.VISIBLE, theme.findViewById(R.id.theme_yellow_tick).getVisibility());

        theme.findViewById(R.id.theme_blue).performClick();
        assertEquals("Blue", Preferences.getString("theme", ""));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.theme_blue_tick).getVisibility());
        assertEquals(View.INVISIBLE, theme.findViewById(R.id.theme_yellow_tick).getVisibility());
        Toolbar toolbar = theme.findViewById(R.id.toolbar);
        assertEquals(app.getResources().getColor(R.color.colorBlue), ((ColorDrawable) toolbar.getBackground()).getColor());

        theme.onBackPressed();
        Intent restart = shadowOf(theme).getNextStartedActivity();
        assertEquals(SetttingsActivity_.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("THEME_CHANGED", false));
        assertTrue(theme.isFinishing());

        // the restarted settings screen goes back to a fresh main screen
        SetttingsActivity_ home = Robolectric.buildActivity(SetttingsActivity_.class, restart).setup().get();
        home.onBackPressed();
        assertEquals(MainActivity_.class.getName(), started(home));
    }

    @Test
    public void protect_rowsListsAndRestoreOfTheSpamList() throws Exception {
        for (int i = 0; i < 2; i++) {
            StubServer.User reporter = new StubServer.User();
            reporter.filters.put(905559990000L, "Spam Co");
            server.server.users.put("reporter" + i, reporter);
        }
        Activity protect = Robolectric.buildActivity(SettingsProtectActivity_.class).setup().get();

        // spam_protect shows its one default (on); the list preference writes protection_method
        View spamTitle = find(protect.getWindow().getDecorView(), app.getString(R.string.spam_protect_title));
        while (spamTitle.getId() != R.id.preferenceContainer) spamTitle = (View) spamTitle.getParent();
        assertTrue(((android.widget.CheckBox) spamTitle.findViewById(R.id.checkBox)).isChecked());
        assertNotNull(find(protect.getWindow().getDecorView(), "Reject the call"));
        tapPreference(protect, app.getString(R.string.protection_method_title));
        pickItem(latestDialog(), 1);
        assertEquals("silent", Preferences.getString("protection_method", ""));
        assertNotNull(find(protect.getWindow().getDecorView(), "Silence the ringer"));

        protect.findViewById(R.id.spammersButton).performClick();
        assertEquals(SpammersActivity_.class.getName(), started(protect));
        protect.findViewById(R.id.filtersButton).performClick();
        assertEquals(FiltersActivity_.class.getName(), started(protect));

        tapPreference(protect, app.getString(R.string.restore_spam_list_title));
        AlertDialog confirm = latestDialog();
        assertTrue(shows(confirm, app.getString(R.string.restore_spam_list_question)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> app.getString(R.string.list_updating).equals(ShadowToast.getTextOfLatestToast()));
        until(() -> android.database.DatabaseUtils.queryNumEntries(
                SpamListStore.getInstance(app).dbHelper.getReadableDatabase(), "spammers") == 1);
        assertFalse(Preferences.getBoolean("spam_list_updating", true));

        // an error answer carries no list: the list stays as it is
        stubserver.StartupServer.answerError(server.server, "spammers.php", 400);
        tapPreference(protect, app.getString(R.string.restore_spam_list_title));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> stubserver.StartupServer.errorsAnswered.get() == 1);
        for (int i = 0; i < 10; i++, Thread.sleep(25)) shadowOf(android.os.Looper.getMainLooper()).idle(); // the answer arrives
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(
                SpamListStore.getInstance(app).dbHelper.getReadableDatabase(), "spammers"));
    }

    @Test
    public void about_linksRateAndCloseAccount() throws Exception {
        Ringtone bell = downloaded(app, 1, "Old Bell", "content://media/external/audio/media/101");
        Activity about = Robolectric.buildActivity(SettingsAboutActivity_.class).setup().get();
        assertNotNull(find(about.getWindow().getDecorView(), "2.0.8"));

        tapPreference(about, app.getString(R.string.store_rate_title));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        assertTrue(Preferences.getBoolean("rate", false));
        about.findViewById(R.id.userAgreementButton).performClick();
        assertEquals(AppConfig.TERMS_URL, shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.privacyPolicyButton).performClick();
        assertEquals(AppConfig.PRIVACY_POLICY_URL, shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.thirdPartyButton).performClick();
        assertTrue(shows(latestDialog(), app.getString(R.string.third_party_notices)));

        // close account: the server lets the account go, the device forgets it and its ringtones
        String registerID = Preferences.getString("registerID", "");
        about.findViewById(R.id.closeAccountButton).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> about.isFinishing());
        assertEquals(1, server.server.closedAccounts.size());
        assertFalse(server.server.users.containsKey(registerID));
        assertEquals("", Preferences.getString("registerID", ""));
        assertEquals(StartActivity_.class.getName(), started(about));
        until(() -> RingtoneStore.getInstance(app).getRingtone(1) == null);
        until(() -> !new File(RingtoneRepository.getInstance().getFilePath(bell)).exists());
    }
}
