package com.garvedor.android;

import static com.garvedor.android.ProfileJobsTest.ALI;
import static com.garvedor.android.ProfileJobsTest.BOB;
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
import android.widget.TextView;

import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.SearchUser;
import com.garvedor.android.widgets.ColoredButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import stubserver.StubServer;

/** The checks the profile area's jobs rest on: missing or unknown numbers, no network, invalid input, answers 409/410/411. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    final Application app = RuntimeEnvironment.getApplication();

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
        assertEquals(profile.primaryNumber.getFormattedNumber(), profile.nameView2.getText().toString());
        assertEquals(View.VISIBLE, profile.verifyRow.getVisibility());

        profile.verifyRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputName)).setText("Pizza");
        ((EditText) dialog.findViewById(R.id.inputLastName)).setText("Shop");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user(server.server, "Ali Veli").suggested.containsKey(905001112233L));

        assertEquals("Pizza Shop", user(server.server, "Ali Veli").suggested.get(905001112233L));
        assertEquals("Pizza Shop", profile.nameView2.getText().toString());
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

    /** Sends a name request for the first user found by name, through the confirmation dialog. */
    private void requestName(SearchActivity search, SearchUser user) {
        search.onUserClick(user);
        ((ColoredButton) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getInnerButton().performClick();
    }

    private SearchActivity searchFor(String query) throws Exception {
        final SearchActivity search = start(SearchActivity_.class, new Intent(app, SearchActivity_.class));
        search.searchInput.setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> search.usersAdapter.getItemCount() > 0);
        return search;
    }

    @Test
    public void nameRequestAlreadySentOrOverTheLimit() throws Exception {
        server.register("Bob", BOB);
        server.register("Ali Veli", ALI);
        Preferences.putBoolean("premium", true);
        SearchActivity search = searchFor("bob");
        SearchUser bob = search.usersAdapter.users.get(0);

        requestName(search, bob);
        waitFor(() -> app.getString(R.string.request_sent).equals(ShadowToast.getTextOfLatestToast()));
        requestName(search, bob);
        waitFor(() -> app.getString(R.string.request_already_sent).equals(ShadowToast.getTextOfLatestToast()));

        server.server.requests.clear();
        for (int i = 0; i < 5; i++) {
            StubServer.Request pending = new StubServer.Request();
            pending.id = 100 + i;
            pending.from = user(server.server, "Ali Veli");
            pending.to = user(server.server, "Bob");
            pending.number = 905000000000L + i;
            server.server.requests.add(pending);
        }
        requestName(search, bob);
        waitFor(() -> app.getString(R.string.request_limit_exceeded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nameRequestThatNeedsPremiumShowsThePremiumDialog() throws Exception {
        server.register("Bob", BOB);
        server.register("Ali Veli", ALI);
        Preferences.putBoolean("premium", true);
        SearchActivity search = searchFor("bob");

        HttpServer premiumOnly = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        premiumOnly.createContext("/", exchange -> {
            exchange.sendResponseHeaders(411, -1);
            exchange.close();
        });
        premiumOnly.start();
        try {
            server.point("http://127.0.0.1:" + premiumOnly.getAddress().getPort() + "/");
            requestName(search, search.usersAdapter.users.get(0));
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle) != null);
            assertEquals(app.getString(R.string.premium_title),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        } finally {
            premiumOnly.stop(0);
        }
    }
}
