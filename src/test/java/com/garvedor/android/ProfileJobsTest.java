package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.widgets.ColoredButton;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The profile area's jobs (issue 10), each from the intent that opens its screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    static final String ALI = "+905321112233";
    static final String BOB = "+905559998877";

    @Rule
    public StubServerRule server = new StubServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper until the condition holds (Retrofit callbacks arrive there), at most 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        throw new AssertionError("timed out");
    }

    /** The Facebook SDK as FacebookInitProvider sets it up, with its settings fetch (a remote host) kept off. */
    static void initFacebook(Application app) {
        com.facebook.FacebookSdk.setExecutor(command -> { });
        com.facebook.FacebookSdk.sdkInitialize(app);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static StubServer.User user(StubServer server, String name) {
        for (StubServer.User u : server.users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void numberProfileShowsTheLookupAndBlocksTheNumber() throws Exception {
        server.register("Bob", BOB);
        server.register("Ali Veli", ALI);

        final ContactProfileActivity profile = start(ProfileActivity_.class,
                new Intent(app, ProfileActivity_.class).putExtra("number", BOB));
        waitFor(() -> profile.nameView.getText().toString().equals("Bob"));
        assertEquals(1, profile.numbersContainer.getChildCount());

        // listed by a spam list downloaded since: opened again it is red, though its cached lookup is not spam
        com.garvedor.android.database.SpamListStore.getInstance(app).insertSpammers(java.util.Collections.singletonList(
                new com.garvedor.android.models.BasicNumber("Bob", new com.garvedor.android.classes.PhoneNumber(BOB))));
        final ContactProfileActivity again = start(ProfileActivity_.class,
                new Intent(app, ProfileActivity_.class).putExtra("number", BOB));
        waitFor(() -> again.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, again.redHeader.getVisibility());

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user(server.server, "Ali Veli").filters.containsKey(905559998877L));

        assertTrue(profile.userData.isSpam());
        assertEquals(View.VISIBLE, profile.redHeader.getVisibility());
    }

    @Test
    public void ownProfileSavesAnEditedFieldToServerAndSession() throws Exception {
        server.register("Ali Veli", ALI);
        initFacebook(app);

        MyProfileActivity profile = start(MyProfileActivity_.class, new Intent(app, MyProfileActivity_.class));
        assertEquals("Ali Veli", profile.nameView.getText().toString());

        profile.emailView.performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("email", edit.getStringExtra("type"));

        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("type", "email").putExtra("value", "ali@example.com"));
        waitFor(() -> "ali@example.com".equals(SessionStore.getInstance(app).getSession().email));

        assertEquals("ali@example.com", user(server.server, "Ali Veli").email);
        assertEquals("ali@example.com", profile.emailView.getText().toString());
    }

    @Test
    public void ownProfileConnectsTwitterAndUploadsAPhoto() throws Exception {
        server.register("Ali Veli", ALI);
        initFacebook(app);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));

        final MyProfileActivity profile = start(MyProfileActivity_.class, new Intent(app, MyProfileActivity_.class));
        profile.twitterConnect.performClick();
        Intent authorize = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(authorize, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L).putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, "aliveli"));
        waitFor(() -> "aliveli".equals(user(server.server, "Ali Veli").twitter));
        assertEquals(View.VISIBLE, profile.twitterTick.getVisibility());

        profile.imageContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.GridView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        sheet.performItemClick(sheet.getChildAt(1), 1, sheet.getAdapter().getItemId(1));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> !profile.userData.thumb.equals(""));

        assertEquals(profile.userData.thumb, SessionStore.getInstance(app).getSession().thumb);
        assertEquals(View.VISIBLE, profile.removePhotoButton.getVisibility());
    }

    @Test
    public void editReturnsTheCheckedValue() {
        EditActivity edit = start(EditActivity.class, new Intent(app, EditActivity.class)
                .putExtra("title", "Website").putExtra("hint", "Website").putExtra("type", "website").putExtra("value", ""));

        edit.editText.setText("example.com");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("http://example.com", shadowOf(edit).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void searchLooksUpANumberOpensItAndRemembersIt() throws Exception {
        server.register("Ali Veli", ALI);

        final SearchActivity search = start(SearchActivity_.class, new Intent(app, SearchActivity_.class));
        search.searchInput.setText(ALI);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> search.userResultLayout.getVisibility() == View.VISIBLE);
        assertEquals("Ali Veli", search.userName.getText().toString());

        search.userResultLayout.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("+905321112233", opened.getStringExtra("number"));

        search.searchInput.setText("");
        assertEquals(View.VISIBLE, search.recentScroll.getVisibility());
        assertEquals(1, search.recentList.getAdapter().getItemCount());

        // a spam number's row opens that number
        for (int i = 0; i < 2; i++) {
            StubServer.User reporter = new StubServer.User();
            reporter.filters.put(905559990000L, "Spam Co");
            server.server.users.put("reporter" + i, reporter);
        }
        search.searchInput.setText("+905559990000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> search.userResultLayout.getVisibility() == View.VISIBLE);
        search.userResultLayout.performClick();
        assertEquals("+905559990000", shadowOf(search).getNextStartedActivity().getStringExtra("number"));
    }

    @Test
    public void searchByNameAsksAMageUserForTheirName() throws Exception {
        server.register("Bob", BOB);
        server.register("Ali Veli", ALI);

        final SearchActivity search = start(SearchActivity_.class, new Intent(app, SearchActivity_.class));
        search.searchInput.setText("bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> search.usersAdapter.getItemCount() == 1);

        // asking for a name is for premium users: without premium (billing stand-in: unpaid) the offer opens
        search.onUserClick(search.usersAdapter.users.get(0));
        assertEquals(app.getString(R.string.premium_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(server.server.requests.isEmpty());
    }

    @Test
    public void incomingRequestIsListedAndApproved() throws Exception {
        server.register("Bob", BOB);
        server.register("Cem", "+905441112233");
        server.register("Ali Veli", ALI);
        StubServer.Request request = request(server.server, 77, "Bob", "Ali Veli");

        final RequestsActivity requests = start(RequestsActivity_.class, new Intent(app, RequestsActivity_.class));
        final RecyclerView list = (RecyclerView) requests.incomingFragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        ((ColoredButton) list.getChildAt(0).findViewById(R.id.approveButton)).getInnerButton().performClick();
        waitFor(() -> request.approved == 1);
        waitFor(() -> app.getString(R.string.request_approved).equals(ShadowToast.getTextOfLatestToast()));

        Preferences.putInt("unread_outgoing_req_count", 3);
        requests.viewPager.setCurrentItem(1);
        assertEquals(0, Preferences.getInt("unread_outgoing_req_count", -1));

        // reopened: the answered request is gone, the outgoing tab lists the approved request before the pending one
        request(server.server, 78, "Ali Veli", "Bob");
        request(server.server, 79, "Ali Veli", "Cem").approved = 1;
        final RequestsActivity reopened = start(RequestsActivity_.class, new Intent(app, RequestsActivity_.class));
        final RecyclerView outgoing = (RecyclerView) reopened.outgoingFragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> outgoing.getChildCount() == 4);
        assertEquals(View.GONE, reopened.incomingFragment.getView().findViewById(R.id.recyclerView).getVisibility());
        assertEquals(app.getString(R.string.request_approved_title), ((TextView) outgoing.getChildAt(0).findViewById(R.id.label)).getText().toString());
        assertEquals("Cem", ((TextView) outgoing.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    static StubServer.Request request(StubServer server, long id, String from, String to) {
        StubServer.Request request = new StubServer.Request();
        request.id = id;
        request.from = user(server, from);
        request.to = user(server, to);
        request.number = request.to.number;
        request.name = to;
        request.toUser = true;
        request.time = System.currentTimeMillis();
        server.requests.add(request);
        return request;
    }

    @Test
    public void faqGroupsQuestionsAndExpandsAnAnswer() throws Exception {
        server.register("Ali Veli", ALI);

        final FaqActivity faq = start(FaqActivity_.class, new Intent(app, FaqActivity_.class));
        waitFor(() -> faq.recyclerView.getAdapter().getItemCount() > 0 && faq.recyclerView.getChildCount() > 1);

        View first = faq.recyclerView.getChildAt(1);
        View answer = first.findViewById(R.id.answerContainer);
        assertEquals(View.GONE, answer.getVisibility());
        first.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertFalse(((TextView) first.findViewById(R.id.answer)).getText().toString().isEmpty());
    }

    @Test
    public void feedbackSendsTextAndScreenshot() throws Exception {
        server.register("Ali Veli", ALI);
        Uri shot = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(new byte[] {1, 2, 3}));

        final FeedbackActivity feedback = start(FeedBackActivity_.class, new Intent(app, FeedBackActivity_.class));
        feedback.attachButton.performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shot));
        assertEquals(View.VISIBLE, feedback.screenshotLayout.getVisibility());

        feedback.messageField.setText("The search screen is great");
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        waitFor(feedback::isFinishing);

        assertEquals("The search screen is great", server.server.feedback.get(0).get("text"));
        assertNotNull(server.server.feedback.get(0).get("screenshot"));
    }
}
