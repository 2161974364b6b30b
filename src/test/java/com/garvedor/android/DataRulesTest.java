package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.models.UserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Rules the data layer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    @Rule public StubServerRule server = new StubServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        DataJobsTest.freshSingletons();
        app = RuntimeEnvironment.getApplication();
        Preferences.putString("countryCode", "TR");
        PhoneNumber.init(app);
        server.register("Ali Veli", "+905321112233");
    }

    @Test
    public void favouritesComeFirstAndShiftTheLetterSections() throws Exception {
        DataJobsTest.ContactsProvider.install()
                .add(1, "Ali Veli", "0532 111 22 33", 1)
                .add(2, "Bora Tan", "0216 444 55 66", 1)
                .add(3, "Cem Ak", "0555 765 43 21", 0);
        DataJobsTest.load();

        // Favorites header over the 2 starred rows, then A, B, C starting after them
        List<Integer> starts = new ArrayList<>();
        for (ContactSections.SectionHeader header : ContactCache.sections) starts.add(header.itemCount);
        assertEquals(app.getString(R.string.favoriler), ContactCache.sections.get(0).title);
        assertEquals("[0, 2, 3, 4]", starts.toString());
    }

    @Test
    public void historyRowsAreLookedUpTogetherOnceEach() throws Exception {
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        LookupCache.UserLoadListener listener = new LookupCache.UserLoadListener() {
            @Override
            public void onUserLoaded(UserData user) {
                answers.add(user == null ? "unknown" : user.getName());
            }
        };
        LookupCache.addListener(new PhoneNumber("+905321112233"), listener);
        LookupCache.addListener(new PhoneNumber("+905559990000"), listener);
        idleFor(600);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        assertTrue(answers.contains("Ali Veli") && answers.contains("unknown"));
        // the registered user was cached, so a new row for it answers at once
        assertEquals(2, answers.size());
        LookupCache.addListener(new PhoneNumber("+905321112233"), listener);
        assertEquals("Ali Veli", answers.get(2));

        // a later batch asks only for its own number: the first listeners are not called again
        LookupCache.addListener(new PhoneNumber("+905440001122"), listener);
        idleFor(600);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() >= 4;
            }
        });
        Thread.sleep(300);
        idleFor(600);
        assertEquals(4, answers.size());
    }

    @Test
    public void staleCacheIsAskedAgainAndOwnFiltersMarkSpam() throws Exception {
        PhoneNumber number = new PhoneNumber("+905321112233");
        LookupCache.saveUser(new UserData(number, "Old Name", "", "", false, false, false, false, 0L));
        ContentValues old = new ContentValues();
        old.put("last_update", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        // the same database file behind every DAO
        FilterDao.getInstance(app).helper.getWritableDatabase().update("contacts", old, null, null);
        FilterDao.getInstance(app).addFilter("Blocked", number);

        assertNull(LookupCache.getCachedUser(number));
        final LookupCache.LookupResult[] result = new LookupCache.LookupResult[1];
        LookupCache.lookup(number, "incoming", new LookupCache.LookupCallback() {
            @Override
            public void onLookupResult(LookupCache.LookupResult r) {
                result[0] = r;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals(LookupCache.LookupSource.API, result[0].source);
        assertEquals("Ali Veli", result[0].user.getName());
        // the user's own filter: spam of type 2, kept so in the cache
        assertTrue(result[0].user.isSpam());
        assertEquals(2, result[0].user.getSpamType());
        assertEquals(2, LookupCache.getCachedUser(number).getSpamType());
    }

    @Test
    public void premiumStateFollowsTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferences.putBoolean("premium", true);
        DisplayUtils.refreshPremiumStatus(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Preferences.getLong("last_validate_premium", 0L) > 0;
            }
        });
        // the stand-in has no active subscription
        assertFalse(Preferences.getBoolean("premium", true));
    }

    @Test
    public void initializationSendsThePhoneBook() throws Exception {
        DataJobsTest.ContactsProvider.install()
                .add(1, "Uncle Bob", "0542 000 11 22", 0)
                .add(2, "Short Code", "112", 0);
        InitializeService service = Robolectric.buildService(InitializeService.class).create().get();
        service.onHandleIntent(new Intent(app, InitializeService.class));

        StubServer.User me = server.server.owner(905321112233L);
        assertEquals(1, me.phoneBook.size());
        assertEquals("Uncle Bob", me.phoneBook.get(0).name);
        assertEquals(905420001122L, me.phoneBook.get(0).number);
        assertTrue(Preferences.getLong("last_sync", -1L) > 0);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}
