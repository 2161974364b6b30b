package com.garvedor.android;

import static com.garvedor.android.RingtonesTestSupport.downloaded;
import static com.garvedor.android.RingtonesTestSupport.latestDialog;
import static com.garvedor.android.RingtonesTestSupport.shows;
import static com.garvedor.android.RingtonesTestSupport.row;
import static com.garvedor.android.RingtonesTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedor.android.RingtonesTestSupport.FakeContacts;
import com.garvedor.android.adapters.RingtoneAdapter;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RingtoneBottomSheet;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.settings.SettingsSoundActivity_;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 11, ringtone jobs: rows and preview, getting a ringtone, the options sheet, search, My ringtones, the picker. */
@RunWith(RobolectricTestRunner.class)
public class RingtonesJobsTest {
    @Rule public StubServerRule server = new StubServerRule("Ali Veli", "+905321112233");

    private Application app;
    private FakeContacts contacts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RingtonesTestSupport.noDownloads(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        contacts = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        contacts.add(11, "Ayse", "+905321110011");
        contacts.add(12, "Bora", "+905321110012");
    }

    private RingtoneSearchActivity_ search(String query) {
        RingtoneSearchActivity_ activity = Robolectric.buildActivity(RingtoneSearchActivity_.class).setup().get();
        type(activity, query);
        return activity;
    }

    private void type(RingtoneSearchActivity_ activity, String query) {
        ((EditText) activity.findViewById(R.id.search)).setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static RingtoneBottomSheet sheet(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RingtoneBottomSheet) return (RingtoneBottomSheet) f;
        }
        return null;
    }

    private static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private Uri defaultRingtone() {
        return RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void rows_showIconsAndPreviewFromTheServer() throws Exception {
        RingtoneSearchActivity_ activity = search("o");
        RecyclerView list = activity.findViewById(R.id.ringtoneRecyclerView);
        until(() -> row(list, "Grand Piano") != null);
        View free = row(list, "Old Bell");
        View paid = row(list, "Grand Piano");
        assertEquals(View.VISIBLE, free.findViewById(R.id.iconDownload).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.iconPro).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iconPro).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.iconDownload).getVisibility());

        // a tap previews the stream of ringtone.php: stop icon and progress, a second tap stops it
        free.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Field playerField = RingtoneAdapter.class.getDeclaredField("player");
        playerField.setAccessible(true);
        MediaPlayer player = (MediaPlayer) playerField.get(list.getAdapter());
        assertEquals(DataSource.toDataSource(server.url() + "endpoints/ringtones/ringtone.php?id=1"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, free.findViewById(R.id.progress).getVisibility());
        assertEquals(R.drawable.icon_ringtone_stop_black, icon(free, R.id.playIcon));
        free.findViewById(R.id.playButton).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, free.findViewById(R.id.progress).getVisibility());
        assertEquals(R.drawable.icon_ringtone_play_black, icon(free, R.id.playIcon));

        // no network: neither a preview nor a purchase starts
        offline();
        free.findViewById(R.id.playButton).performClick();
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(((MediaPlayer) playerField.get(list.getAdapter())).isPlaying());
        ShadowToast.reset();
        free.findViewById(R.id.optionButton).performClick();
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
    }

    @Test
    public void freeRingtone_isPurchasedDownloadedAndItsOptionsOpen() {
        RingtonesTestSupport.FakeMedia media = Robolectric.setupContentProvider(RingtonesTestSupport.FakeMedia.class, "media");
        boolean[] told = {false};
        RingtoneRepository.getInstance().addListener(() -> told[0] = true);
        RingtoneSearchActivity_ activity = search("bell");
        RecyclerView list = activity.findViewById(R.id.ringtoneRecyclerView);
        until(() -> row(list, "Old Bell") != null);
        View oldBell = row(list, "Old Bell");

        oldBell.findViewById(R.id.optionButton).performClick();
        until(() -> sheet(activity) != null);

        Ringtone saved = RingtoneStore.getInstance(app).getRingtone(1);
        assertNotNull(saved);
        assertTrue(saved.uri.startsWith("content://media/"));
        assertTrue(new File(RingtoneRepository.getInstance().getFilePath(saved)).length() > 1000);
        assertTrue(server.server.users.values().iterator().next().ringtones.contains(1));
        assertTrue(told[0]);
        ContentValues registered = media.rows.get(Long.parseLong(Uri.parse(saved.uri).getLastPathSegment()));
        assertEquals(RingtoneRepository.getInstance().getFilePath(saved), registered.getAsString("_data"));
        assertTrue(registered.getAsBoolean("is_ringtone"));
        assertFalse(progressShowing());
        assertEquals(View.VISIBLE, oldBell.findViewById(R.id.iconMore).getVisibility());
        assertEquals(View.GONE, oldBell.findViewById(R.id.iconDownload).getVisibility());
    }

    @Test
    public void paidRingtone_withoutPremium_opensThePremiumOffer() {
        RingtoneSearchActivity_ activity = search("piano");
        RecyclerView list = activity.findViewById(R.id.ringtoneRecyclerView);
        until(() -> row(list, "Grand Piano") != null);

        // not premium: the pro row offers premium without asking the server
        row(list, "Grand Piano").findViewById(R.id.optionButton).performClick();
        assertTrue(shows(latestDialog(), app.getString(R.string.premium_title)));
        assertTrue(server.server.users.values().iterator().next().ringtones.isEmpty());
        latestDialog().dismiss();
    }

    @Test
    public void purchase_refusedForAnUnknownAccount_logsOutAndClosesTheProgress() {
        RingtoneSearchActivity_ activity = search("bell");
        RecyclerView list = activity.findViewById(R.id.ringtoneRecyclerView);
        until(() -> row(list, "Old Bell") != null);
        Preferences.putString("registerID", "no-such-account");

        row(list, "Old Bell").findViewById(R.id.optionButton).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(StartActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(progressShowing());
        assertNull(RingtoneStore.getInstance(app).getRingtone(1));
    }

    @Test
    public void optionsSheet_playsAssignsToContactsSetsDefaultAndRemoves() throws Exception {
        Ringtone bell = downloaded(app, 1, "Old Bell", "content://media/external/audio/media/101");
        ContactCache.reload();
        until(() -> ContactCache.isLoaded() && ContactCache.contacts.size() == 2);
        RingtoneDownloadsActivity_ mine = Robolectric.buildActivity(RingtoneDownloadsActivity_.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        until(() -> row(list, "Old Bell") != null);
        assertTrue(row(list, app.getString(R.string.not_yet_assigned)) != null);

        row(list, "Old Bell").findViewById(R.id.optionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RingtoneBottomSheet sheet = sheet(mine);
        View view = sheet.getView();

        // play: the local file
        view.findViewById(R.id.playButton).performClick();
        assertEquals(R.drawable.icon_ringtone_stop_black, shadowOf(((ImageView) view.findViewById(R.id.playIcon)).getDrawable()).getCreatedFromResId());

        // assign to contacts: the picker lists the contacts in sections, OK returns the ids
        view.findViewById(R.id.setAsContactsButton).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(ContactPickerActivity_.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ContactPickerActivity_.class, pick).setup().get();
        RecyclerView people = picker.findViewById(R.id.contactRecyclerView);
        assertNotNull(row(people, "A"));
        row(people, "Bora").performClick();
        shadowOf(picker).clickMenuItem(R.id.action_ok);
        assertEquals(Arrays.asList("12"), shadowOf(picker).getResultIntent().getStringArrayListExtra("contacts"));
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(bell.uri, contacts.ringtoneOf(12));
        assertNull(contacts.ringtoneOf(11));
        assertEquals(app.getString(R.string.ringtone_assign_to_contacts) + " (1)",
                ((TextView) view.findViewById(R.id.setAsContactsText)).getText().toString());
        until(() -> row(list, app.getString(R.string.count_assigned, "1")) != null);

        // the already-assigned contact is pinned on top next time; search narrows the list
        view.findViewById(R.id.setAsContactsButton).performClick();
        Intent again = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(new ArrayList<>(Arrays.asList("12")), again.getStringArrayListExtra("contacts"));
        Activity picker2 = Robolectric.buildActivity(ContactPickerActivity_.class, again).setup().get();
        RecyclerView people2 = picker2.findViewById(R.id.contactRecyclerView);
        assertTrue(people2.indexOfChild(row(people2, "Bora")) < people2.indexOfChild(row(people2, "Ayse")));
        assertNotNull(row(people2, app.getString(R.string.assignees)));
        ((EditText) picker2.findViewById(R.id.searchEditText)).setText("ay");
        assertNotNull(row(people2, "Ayse"));
        assertNull(row(people2, "Bora"));

        // main ringtone: the device default
        view.findViewById(R.id.mainRingtoneButton).performClick();
        assertEquals(Uri.parse(bell.uri), defaultRingtone());
        until(() -> row(list, app.getString(R.string.default_ringtone_text)) != null);

        // remove: the file, the row, the contacts' ringtone; My ringtones shows its empty view
        view.findViewById(R.id.removeButton).performClick();
        assertNull(RingtoneStore.getInstance(app).getRingtone(1));
        assertFalse(new File(RingtoneRepository.getInstance().getFilePath(bell)).exists());
        assertNull(contacts.ringtoneOf(12));
        assertEquals(app.getString(R.string.removed_ringtone), ShadowToast.getTextOfLatestToast());
        until(() -> mine.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sheetForAMissingRingtone_andAFailedDownload_leaveNothingBehind() throws Exception {
        RingtoneDownloadsActivity_ mine = Robolectric.buildActivity(RingtoneDownloadsActivity_.class).setup().get();
        RingtoneBottomSheet.newInstance(4242).show(mine.getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheet(mine));

        Ringtone gone = new Ringtone(4242, "Gone", "Classic", "");
        boolean[] told = {false};
        RingtoneRepository.getInstance().downloadRingtone(gone, ringtone -> told[0] = true);
        until(() -> told[0]);
        assertFalse(new File(RingtoneRepository.getInstance().getFilePath(gone)).exists());
    }

    @Test
    public void mainRingtone_withoutWriteSettingsPermission_asksForIt() throws Exception {
        Ringtone bell = downloaded(app, 1, "Old Bell", "content://media/external/audio/media/101");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RingtoneDownloadsActivity_ mine = Robolectric.buildActivity(RingtoneDownloadsActivity_.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        until(() -> row(list, "Old Bell") != null);
        row(list, "Old Bell").findViewById(R.id.optionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = sheet(mine).getView();

        view.findViewById(R.id.mainRingtoneButton).performClick();

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(mine).getNextStartedActivity().getAction());
        assertFalse(((AppCompatCheckBox) view.findViewById(R.id.mainRingtoneCheckBox)).isChecked());
        assertFalse(Uri.parse(bell.uri).equals(defaultRingtone()));
    }

    @Test
    public void search_isDebouncedAndShowsResultsNotFoundAndHint() throws Exception {
        RingtoneSearchActivity_ activity = Robolectric.buildActivity(RingtoneSearchActivity_.class).setup().get();
        EditText box = activity.findViewById(R.id.search);
        RecyclerView list = activity.findViewById(R.id.ringtoneRecyclerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeContainer).getVisibility());

        box.setText("b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        box.setText("bell");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(list, "Old Bell"));
        assertNotNull(row(list, "Morning Bell"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clearButton).getVisibility());

        // the answer to "old" comes after "zzz" is typed: it is dropped
        type(activity, "old");
        box.setText("zzz");
        for (int i = 0; i < 10; i++, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idle(); // its answer arrives
        assertEquals(2, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> activity.findViewById(R.id.notFoundContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        activity.findViewById(R.id.clearButton).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notFoundContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clearButton).getVisibility());
    }

    @Test
    public void myRingtones_listsDefaultFirstWithCountsAndReloadsOnChange() throws Exception {
        RingtoneDownloadsActivity_ mine = Robolectric.buildActivity(RingtoneDownloadsActivity_.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // no downloads: the empty view
        assertEquals(View.VISIBLE, mine.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        Ringtone bell = downloaded(app, 1, "Old Bell", "content://media/external/audio/media/101");
        Ringtone synth = downloaded(app, 4, "Synth Wave", "content://media/external/audio/media/104");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, Uri.parse(synth.uri));
        android.content.ContentValues assigned = new android.content.ContentValues();
        assigned.put("custom_ringtone", bell.uri);
        app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, assigned, "_id = ?", new String[]{"11"});

        // a change told by the repository reloads the list
        RingtoneRepository.getInstance().refresh();
        until(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.emptyView).getVisibility());
        View first = list.getLayoutManager().findViewByPosition(0);
        row(list, "Synth Wave");
        first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Synth Wave", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.default_ringtone_text), ((TextView) first.findViewById(R.id.category)).getText().toString());
        assertEquals(app.getString(R.string.count_assigned, "1"),
                ((TextView) row(list, "Old Bell").findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void picker_fromSoundSettingsSetsTheDefault_fromAProfileSetsTheContactsRingtone() throws Exception {
        Ringtone bell = downloaded(app, 1, "Old Bell", "content://media/external/audio/media/101");

        // Sound settings → picker (no contact): a tap previews and makes it the phone's ringtone
        Activity sound = Robolectric.buildActivity(SettingsSoundActivity_.class).setup().get();
        sound.findViewById(R.id.callRingtones).findViewById(R.id.preferenceContainer).performClick();
        Intent started = shadowOf(sound).getNextStartedActivity();
        assertEquals(RingtonePickerActivity_.class.getName(), started.getComponent().getClassName());
        RingtonePickerActivity_ picker = Robolectric.buildActivity(RingtonePickerActivity_.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        assertNull(row(list, app.getString(R.string.remove_custom_ringtone)));
        assertNotNull(row(list, app.getString(R.string.ringtone_downloads)));
        row(list, "Old Bell").performClick();
        assertEquals(Uri.parse(bell.uri), defaultRingtone());
        assertEquals(View.VISIBLE, row(list, "Old Bell").findViewById(R.id.tick).getVisibility());

        // "More ringtones" goes back to the main screen's ringtones
        row(list, app.getString(R.string.more_ringtones)).performClick();
        Intent more = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getBooleanExtra("ringtones", false));

        // from a profile (as ContactProfileActivity opens it): the contact's own ringtone, then none
        Intent forContact = new Intent(app, RingtonePickerActivity_.class)
                .putExtra("userData", "{\"contactId\":11,\"contact\":true,\"name\":\"Ayse\",\"ringtoneUri\":\"\"}");
        RingtonePickerActivity_ contactPicker = Robolectric.buildActivity(RingtonePickerActivity_.class, forContact).setup().get();
        RecyclerView rows = contactPicker.findViewById(R.id.recyclerView);
        row(rows, "Old Bell").performClick();
        assertEquals(bell.uri, contacts.ringtoneOf(11));
        row(rows, app.getString(R.string.remove_custom_ringtone)).performClick();
        assertNull(contacts.ringtoneOf(11));
    }
}
