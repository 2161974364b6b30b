package com.garvedor.android;

import static com.garvedor.android.StartupJobsTest.openForm;
import static com.garvedor.android.StartupJobsTest.pickSheetItem;
import static com.garvedor.android.StartupJobsTest.waitForStarted;
import static com.garvedor.android.StartupJobsTest.waitForStartedForResult;
import static com.garvedor.android.StartupTestSupport.app;
import static com.garvedor.android.StartupTestSupport.grantStartPermissions;
import static com.garvedor.android.StartupTestSupport.simCountry;
import static com.garvedor.android.StartupTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.garvedor.android.classes.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartupServer;

/** The checks the start-up code makes before and after registering. */
@RunWith(RobolectricTestRunner.class)
public class StartupErrorPathsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void device() {
        grantStartPermissions();
        simCountry("tr");
        StartupTestSupport.facebookSdk();
    }

    @Test
    public void continueNeedsNetworkPermissionsAndSim() {
        StartActivity_ intro = Robolectric.buildActivity(StartActivity_.class).setup().get();

        StartupTestSupport.offline();
        intro.continueButton.findViewById(R.id.button).performClick();
        assertEquals(app().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        StartupTestSupport.online();
        simCountry("");
        intro.continueButton.findViewById(R.id.button).performClick();
        assertEquals(app().getString(R.string.need_sim_card), ShadowToast.getTextOfLatestToast());

        simCountry("tr");
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        intro.continueButton.findViewById(R.id.button).performClick();
        assertEquals(app().getString(R.string.request_permissions_text), ShadowToast.getTextOfLatestToast());

        assertFalse(intro.isFinishing());
    }

    @Test
    public void aNameTooShortKeepsSubmitOff() {
        CreateProfileActivity_ form = openForm();
        form.firstNameField.setText("A ");
        form.lastNameField.setText("Lovelace");

        assertFalse(form.submitButton.isEnabled());
        assertNull(form.firstNameField.getCompoundDrawables()[2]);
        form.submitButton.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.server.users.isEmpty());
    }

    @Test
    public void registerLimitIsShownAndTheFormStays() throws Exception {
        StartupServer.answerError(server.server, "register-new.php", 420);
        CreateProfileActivity_ form = openForm();
        form.firstNameField.setText("Ada");
        form.lastNameField.setText("Lovelace");

        form.submitButton.performClick();
        String limit = app().getString(R.string.register_limit_error);
        waitFor("register limit toast", () -> limit.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(form.progressDialog.isShowing());
        assertNull(Preferences.getString("registerID", null));
        Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CreateProfileActivity_.class.getName(), next.getComponent().getClassName()); // no Account Kit
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRegisterAnswerThatCannotBeSavedClosesTheProgress() throws Exception {
        StartupServer.answer(server.server, "register-new.php", java.util.Collections.singletonMap("registerID", "r-1"));
        CreateProfileActivity_ form = registered();
        String error = app().getString(R.string.server_error);
        waitFor("server error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(form.progressDialog.isShowing());
        assertNull(Preferences.getString("registerID", null));
    }

    @Test
    public void aFailedVerificationStillOpensTheMainScreen() {
        CreateProfileActivity_ form = registered();
        Intent kit = waitForStartedForResult(form, AccountKitActivity.class);

        shadowOf(form).receiveResult(kit, Activity.RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new StartupTestSupport.KitResult("no-number")));
        waitForStarted(form, MainActivity_.class);

        assertEquals(app().getString(R.string.error_text), ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.getBoolean("verified", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backingOutOfAccountKitOpensTheMainScreen() {
        CreateProfileActivity_ form = registered();
        Intent kit = waitForStartedForResult(form, AccountKitActivity.class);

        shadowOf(form).receiveResult(kit, Activity.RESULT_CANCELED, null);
        waitForStarted(form, MainActivity_.class);

        assertFalse(Preferences.getBoolean("verified", false));
        assertTrue(form.isFinishing());
    }

    @Test
    public void formTakesTheOwnersNameAndAPickedPhotoCanBeRemoved() {
        Robolectric.setupContentProvider(StartupTestSupport.FakeContacts.class, ContactsContract.AUTHORITY);
        StartupTestSupport.FakeContacts.profile = "ada byron lovelace";
        CreateProfileActivity_ form = openForm();
        StartupTestSupport.FakeContacts.profile = null;
        assertEquals("Ada", form.firstNameField.getText().toString());
        assertEquals("Lovelace", form.lastNameField.getText().toString());
        assertTrue(form.submitButton.isEnabled());

        form.photoView.performClick();
        pickSheetItem(1);
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, form.photoUri);

        form.photoView.performClick();
        pickSheetItem(2);
        assertNull(form.photoUri);
    }

    private static CreateProfileActivity_ registered() {
        CreateProfileActivity_ form = openForm();
        form.firstNameField.setText("Ada");
        form.lastNameField.setText("Lovelace");
        form.submitButton.performClick();
        return form;
    }
}
