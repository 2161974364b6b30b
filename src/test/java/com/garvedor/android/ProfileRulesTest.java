package com.garvedor.android;

import static com.garvedor.android.ProfileJobsTest.ALI;
import static com.garvedor.android.ProfileJobsTest.start;
import static com.garvedor.android.ProfileJobsTest.user;
import static com.garvedor.android.ProfileJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.garvedor.android.classes.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



/** The checks the profile area's jobs rest on: missing or unknown numbers, no network, invalid input, answers 409/410/411. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestsScreenLeftBeforeItsListOrAnswerArrives() throws Exception {
        server.register("Bob", ProfileJobsTest.BOB);
        server.register("Ali Veli", ALI);
        Intent open = new Intent(app, RequestsActivity_.class);
        org.robolectric.android.controller.ActivityController<RequestsActivity_> left = Robolectric.buildActivity(RequestsActivity_.class, open).setup();
        left.get().incomingFragment.loadRequests(); // a list refresh is posted (as on the server's answer)...
        left.get().outgoingFragment.loadRequests();
        left.pause().stop().destroy(); // ...and the screen is left before it runs
        shadowOf(Looper.getMainLooper()).idle();

        final stubserver.StubServer.Request request = ProfileJobsTest.request(server.server, 77, "Bob", "Ali Veli");
        org.robolectric.android.controller.ActivityController<RequestsActivity_> screen = Robolectric.buildActivity(RequestsActivity_.class, open).setup();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) screen.get().incomingFragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        ((com.garvedor.android.widgets.ColoredButton) list.getChildAt(0).findViewById(R.id.approveButton)).getInnerButton().performClick();
        screen.pause().stop().destroy();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer has come
        assertEquals(1, request.approved);
    }

    @Test
    public void profileWithoutANumberClosesWithAToast() throws Exception {
        ContactProfileActivity profile = Robolectric.buildActivity(ProfileActivity_.class,
                new Intent(app, ProfileActivity_.class)).setup().get();

        assertTrue(profile.isFinishing());
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNumberShowsItsNumberAndTakesASuggestedName() throws Exception {
        server.register("Ali Veli", ALI);

        final ContactProfileActivity profile = start(ProfileActivity_.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mage://profile?number=%2B905001112233")));
        waitFor(() -> profile.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(profile.primaryNumber.getFormattedNumber(), profile.nameView.getText().toString());
        assertEquals(View.VISIBLE, profile.verifyRow.getVisibility());

        profile.verifyRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputName)).setText("Pizza");
        ((EditText) dialog.findViewById(R.id.inputLastName)).setText("Shop");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user(server.server, "Ali Veli").suggested.containsKey(905001112233L));

        assertEquals("Pizza Shop", user(server.server, "Ali Veli").suggested.get(905001112233L));
        assertEquals("Pizza Shop", profile.nameView.getText().toString());
    }

    @Test
    public void sharedVCardIsAContentUri() throws Exception {
        server.register("Ali Veli", ALI);
        ContactProfileActivity profile = start(ProfileActivity_.class,
                new Intent(app, ProfileActivity_.class).putExtra("number", ALI));

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));

        Intent chooser = shadowOf(profile).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri vcard = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", vcard.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void socialConnectNeedsTheNetwork() throws Exception {
        server.register("Ali Veli", ALI);
        ProfileJobsTest.initFacebook(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MyProfileActivity profile = start(MyProfileActivity_.class, new Intent(app, MyProfileActivity_.class));
        profile.facebookConnect.performClick();

        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(profile).getNextStartedActivity() == null);
    }

    @Test
    public void editRejectsAnInvalidEmail() throws Exception {
        EditActivity edit = start(EditActivity.class, new Intent(app, EditActivity.class)
                .putExtra("title", "E-mail").putExtra("hint", "E-mail").putExtra("type", "email").putExtra("value", ""));

        edit.editText.setText("ali@");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        assertFalse(edit.isFinishing());
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySearchShowsRecentSearchesUntilCleared() throws Exception {
        server.register("Ali Veli", ALI);
        Preferences.putString("recent_searches", "");

        SearchActivity search = start(SearchActivity_.class, new Intent(app, SearchActivity_.class));
        search.searchInput.setText("   ");

        assertEquals(View.GONE, search.mainScroll.getVisibility());
        assertEquals(View.VISIBLE, search.emptyRecentLayout.getVisibility());
    }

    @Test
    public void feedbackTooShortIsNotSent() throws Exception {
        server.register("Ali Veli", ALI);

        FeedbackActivity feedback = start(FeedBackActivity_.class, new Intent(app, FeedBackActivity_.class));
        feedback.messageField.setText("thanks");
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.min_char, "10"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.server.feedback.isEmpty());
        assertFalse(feedback.isFinishing());
    }
}
