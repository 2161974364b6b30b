package com.garvedor.android;

import static com.garvedor.android.StartupTestSupport.app;
import static com.garvedor.android.StartupTestSupport.grantStartPermissions;
import static com.garvedor.android.StartupTestSupport.simCountry;
import static com.garvedor.android.StartupTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.login.LoginResult;
import com.garvedor.android.classes.AppConfig;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.SessionStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Collections;

import stubserver.StartupServer;

/** Issue 7 jobs 2-9, each from its real start (job 1, the application start, is StartupAppTest). */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    static final String NUMBER = "+905321112233";

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void device() {
        grantStartPermissions();
        simCountry("tr");
        StartupTestSupport.facebookSdk();
    }

    @Test
    public void launcherSendsNewUserToIntro() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        String launcher = app().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(MainActivity_.class.getName(), launcher);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, launch).create().get();

        assertEquals(StartActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void introSlidesAndContinue() {
        StartActivity_ intro = Robolectric.buildActivity(StartActivity_.class).setup().get();
        assertEquals(3, intro.slidePager.getAdapter().getCount());

        intro.slideThreeButton.performClick();
        assertEquals(2, intro.slidePager.getCurrentItem());
        assertEquals(R.drawable.slide_button_bg_active, shadowOf(intro.slideThreeButton.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.slide_button_bg, shadowOf(intro.slideOneButton.getBackground()).getCreatedFromResId());
        assertTrue(logged("screen Slider Screen 3"));
        intro.slideTwoButton.performClick();
        assertEquals(1, intro.slidePager.getCurrentItem());
        assertNull(Preferences.getString("invitation_id", null)); // the AppInvite stand-in has no invitation

        intro.continueButton.findViewById(R.id.button).performClick();

        assertEquals(StartAfterActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introAsksForPermissionsAndFallsBackToSettings() {
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_CONTACTS);

        StartActivity_ intro = Robolectric.buildActivity(StartActivity_.class).setup().get();

        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_CONTACTS));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(intro).getNextStartedActivity().getAction());
        assertNull(shadowOf(intro).getNextStartedActivity()); // no settings while the prompt is open

        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        intro.onRequestPermissionsResult(1, asked, denied);
        Intent settings = shadowOf(intro).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getData().toString());
        assertEquals(app().getString(R.string.request_permissions_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksOpenPrivacyPolicyAndTerms() {
        StartAfterActivity_ after = Robolectric.buildActivity(StartAfterActivity_.class).setup().get();
        Spanned text = (Spanned) after.agreementText.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(after.agreementText);
        assertEquals(Uri.parse(AppConfig.PRIVACY_POLICY_URL), shadowOf(after).getNextStartedActivity().getData());
        links[1].onClick(after.agreementText);
        assertEquals(Uri.parse(AppConfig.TERMS_URL), shadowOf(after).getNextStartedActivity().getData());
    }

    @Test
    public void registerByFormWithPhotoThenVerifyPhone() throws Exception {
        CreateProfileActivity_ form = openForm();
        form.firstNameField.setText("Ada");
        form.lastNameField.setText("Lovelace");
        assertTrue(form.submitButton.isEnabled());

        // photo sheet: take a photo; the camera writes to the app's file and returns no data
        form.photoView.performClick();
        pickSheetItem(0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output, form.photoUri);

        form.submitButton.performClick();
        Intent kit = waitForStartedForResult(form, AccountKitActivity.class);

        String registerID = Preferences.getString("registerID", null);
        assertEquals("Ada Lovelace", StartupServer.name(server.server, registerID));
        assertFalse(StartupServer.thumb(server.server, registerID).isEmpty());
        assertEquals(StartupServer.thumb(server.server, registerID), SessionStore.getInstance(app()).getSession().thumb);
        assertEquals("Ada Lovelace", SessionStore.getInstance(app()).getSession().name);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(InitializeService.class.getName(), service.getComponent().getClassName());

        // InitializeService: the user's lists come down, then the phone book goes up
        StartupServer.addFilter(server.server, registerID, 905559998877L, "Work");
        StartupServer.addNotification(server.server, registerID, "Welcome", "Hello");
        Robolectric.setupContentProvider(StartupTestSupport.FakeContacts.class, ContactsContract.AUTHORITY);
        StartupTestSupport.FakeContacts.put(3, "Grace Hopper", "+905551112233");
        Robolectric.buildService(InitializeService.class, service).create().get().onHandleIntent(service);
        assertTrue(FilterDao.getInstance(app()).hasFilter(new PhoneNumber("+905559998877")));
        assertEquals(1, rows("notifications"));
        assertTrue(Preferences.getLong("last_sync", 0) > 0);

        // Account Kit (the boundary) hands back its token; the server's answer verifies the number
        shadowOf(form).receiveResult(kit, Activity.RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new StartupTestSupport.KitResult(NUMBER)));
        waitForStarted(form, MainActivity_.class);

        assertTrue(Preferences.getBoolean("verified", false));
        assertEquals(905321112233L, StartupServer.number(server.server, registerID));
        assertEquals(NUMBER, SessionStore.getInstance(app()).getSession().number.getE164Number());
        assertTrue(form.isFinishing());
    }

    @Test
    public void registerWithFacebook() throws Exception {
        StartAfterActivity_ after = Robolectric.buildActivity(StartAfterActivity_.class).setup().get();
        after.facebookButton.findViewById(R.id.button).performClick();
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(after).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(after.loginInProgress);

        // Facebook's answers, through the SDK's own types: the login result, then Graph /me
        StartFacebookLoginCallback login = new StartFacebookLoginCallback(after);
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "1234",
                Collections.singleton("public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        login.onSuccess(new LoginResult(token, Collections.singleton("public_profile"), Collections.<String>emptySet()));
        assertFalse(after.loginInProgress);
        new GraphRequestCallback(login).onCompleted(new JSONObject().put("id", "1234").put("name", "Ada Lovelace"), null);

        Intent kit = waitForStartedForResult(after, AccountKitActivity.class);
        String registerID = Preferences.getString("registerID", null);
        assertEquals("1234", StartupServer.facebook(server.server, registerID));
        assertEquals("Ada Lovelace", StartupServer.name(server.server, registerID));

        shadowOf(after).receiveResult(kit, Activity.RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new StartupTestSupport.KitResult(NUMBER)));
        waitForStarted(after, MainActivity_.class);
        assertTrue(Preferences.getBoolean("verified", false));
    }

    @Test
    public void pushTokenIsSavedAndSentOnceRegistered() throws Exception {
        server.register("Ada Lovelace", NUMBER);
        String registerID = Preferences.getString("registerID", null);

        Robolectric.buildService(MageFirebaseInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);

        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SessionStore.getInstance(app()).getSession().pushToken);
        waitFor("edit.php", () -> token.equals(StartupServer.pushToken(server.server, registerID)));
    }

    @Test
    public void firstRunSetupWritesEachChoice() {
        PopupActivity_ popup = Robolectric.buildActivity(PopupActivity_.class).setup().get();
        waitFor("setup pages", () -> popup.pageOne.getView() != null);
        ViewPager pager = popup.pager;

        // Step 1: caller dialog for contacts (on by the remote default contact_dialog)
        View step1 = popup.pageOne.getView();
        assertTrue(((android.widget.CheckBox) step1.findViewById(R.id.checkBox)).isChecked());
        step1.findViewById(R.id.dialogForContacts).findViewById(R.id.preferenceContainer).performClick();
        assertFalse(Preferences.getBoolean("dialog_for_contacts", true));
        assertTrue(Preferences.getBoolean("dialog_for_contacts_changed", false));
        step1.findViewById(R.id.continueButton).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Step 2: spam protection (on until the user turns it off)
        View step2 = popup.adapter.getItem(1).getView();
        step2.findViewById(R.id.spamProtect).findViewById(R.id.preferenceContainer).performClick();
        assertFalse(Preferences.getBoolean("spam_protect", true));
        assertEquals(R.drawable.guard_deactive_bg, shadowOf(step2.findViewById(R.id.header).getBackground()).getCreatedFromResId());
        step2.findViewById(R.id.continueButton).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Step 3: theme, then back to the main screen asking about battery optimisation
        View step3 = popup.adapter.getItem(2).getView();
        step3.findViewById(R.id.theme_red).performClick();
        assertEquals("Red", Preferences.getString("theme", null));
        assertEquals(R.drawable.popup_header_red, shadowOf(step3.findViewById(R.id.header).getBackground()).getCreatedFromResId());
        step3.findViewById(R.id.continueButton).performClick();

        Intent main = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("battery_optimization", false));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void activitiesTakeTheChosenThemeAndTrackTheirScreen() {
        Preferences.putString("theme", "Purple");

        StartActivity_ intro = Robolectric.buildActivity(StartActivity_.class).setup().get();
        assertEquals(app().getResources().getColor(R.color.colorPurple), attr(intro, R.attr.colorPrimary));
        assertEquals(0, attr(intro, R.attr.windowActionBar));
        assertTrue(logged("screen Slider Screen 1"));

        PopupActivity_ popup = Robolectric.buildActivity(PopupActivity_.class).setup().get();
        assertEquals(app().getResources().getColor(R.color.colorPurple), attr(popup, R.attr.colorPrimary));
        assertTrue(attr(popup, android.R.attr.windowIsTranslucent) != 0);
    }

    // -------------------------------------------------------------------------------------------

    static CreateProfileActivity_ openForm() {
        StartAfterActivity_ after = Robolectric.buildActivity(StartAfterActivity_.class).setup().get();
        after.createAccountButton.performClick();
        Intent toForm = shadowOf(after).getNextStartedActivity();
        assertEquals(CreateProfileActivity_.class.getName(), toForm.getComponent().getClassName());
        assertTrue(after.isFinishing());
        return Robolectric.buildActivity(CreateProfileActivity_.class, toForm).setup().get();
    }

    /** Clicks the item at position in the photo sheet on screen. */
    static void pickSheetItem(int position) {
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = find(sheet.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Intent waitForStartedForResult(Activity from, Class<?> target) {
        waitFor(target.getSimpleName(), () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            return next != null && target.getName().equals(next.intent.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    static Intent waitForStarted(Activity from, Class<?> target) {
        waitFor(target.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && target.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) if (message.equals(item.msg)) return true;
        return false;
    }

    static int rows(String table) {
        android.database.Cursor c = NotificationDao.getInstance(app()).helper.getReadableDatabase()
                .rawQuery("SELECT count(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    static int attr(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
