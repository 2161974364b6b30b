package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.database.ContactDao;
import com.garvedor.android.database.ContactNameDao;
import com.garvedor.android.database.ContactsDatabaseHelper;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.database.SpammerStore;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.HistoryData;
import com.garvedor.android.models.Notification;
import com.garvedor.android.models.UserData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The data layer's jobs: phone numbers, the local tables, the phone book in memory and caller lookup. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    @Rule public StubServerRule server = new StubServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        freshSingletons();
        app = RuntimeEnvironment.getApplication();
        // the region the registration stored; PhoneNumber.init reads it at start-up
        Preferences.putString("countryCode", "TR");
        PhoneNumber.init(app);
        server.register("Ali Veli", "+905321112233");
    }

    @Test
    public void phoneNumberParsesAndKeepsItsForms() {
        PhoneNumber national = new PhoneNumber("0532 111 22 33");
        assertEquals("+905321112233", national.getE164Number());
        assertEquals("0532 111 22 33", national.getOriginalNumber());
        assertEquals("0532 111 22 33", national.getFormattedNumber());
        assertEquals(905321112233L, national.getLongNumber());
        assertEquals(national.getLongNumber(), national.toLong());
        // the database key gives the same number back
        assertEquals(national, new PhoneNumber(905321112233L));
        assertEquals(national.hashCode(), new PhoneNumber(905321112233L).hashCode());

        PhoneNumber foreign = new PhoneNumber("2125550123", "us");
        assertEquals("+12125550123", foreign.getE164Number());
        assertEquals("+1 212-555-0123", foreign.getFormattedNumber());
        assertEquals("United States", foreign.getLocation());

        // a private caller: the raw value is the key, nothing to dial
        PhoneNumber hidden = new PhoneNumber("-1");
        assertEquals(-1L, hidden.getLongNumber());
        assertFalse(hidden.isPossibleNumber());
        assertEquals("-1", hidden.getE164Number());

        // stored with plain Gson (call history cache, call popup data) and read back whole
        HistoryData row = new HistoryData();
        row.setNumber(national);
        HistoryData back = new Gson().fromJson(new Gson().toJson(row), HistoryData.class);
        assertNotNull(back.getNumber().phoneNumber);
        assertEquals(national, back.getNumber());
        assertEquals("0532 111 22 33", back.getNumber().getFormattedNumber());
    }

    @Test
    public void eachTableGivesBackWhatWasWritten() throws Exception {
        PhoneNumber number = new PhoneNumber("+905551234567");

        // contacts cache (and its popular names) through LookupCache.saveUser
        UserData user = new UserData(number, "Ayse Kaya", "http://x/t.jpg", "", true, false, false, false, 0L);
        user.setPopularNames(new ArrayList<>(Arrays.asList("Ayse", "Ayse K")));
        LookupCache.saveUser(user);
        UserData cached = ContactDao.getInstance(app).loadContact(number);
        assertEquals("Ayse Kaya", cached.getName());
        assertTrue(cached.isUser());
        assertEquals(Arrays.asList("Ayse", "Ayse K"), ContactNameDao.getInstance(app).loadNames(number));

        // the user's own filters
        FilterDao filters = FilterDao.getInstance(app);
        filters.addFilter("Pest", number);
        assertTrue(filters.hasFilter(new PhoneNumber("0555 123 45 67")));
        assertTrue(filters.remove(number));
        assertFalse(filters.hasFilter(number));

        // the downloaded spam list
        SpamListStore spammers = SpamListStore.getInstance(app);
        spammers.insertSpammers(Collections.singletonList(new BasicNumber("Spam", number)));
        assertTrue(spammers.isSpammer(number));
        assertTrue(spammers.remove(number));
        assertFalse(spammers.isSpammer(number));

        // spammers the user un-blocked (written raw by SpamManager)
        ContentValues deleted = new ContentValues();
        deleted.put("number", number.getLongNumber());
        SpammerStore.getInstance(app).db.getWritableDatabase().insert("spammers_deleted", null, deleted);
        assertTrue(SpammerStore.getInstance(app).isSpammerDeleted(number));
        assertTrue(SpammerStore.getInstance(app).remove(number));
        assertFalse(SpammerStore.getInstance(app).isSpammerDeleted(number));

        // notifications
        NotificationDao.getInstance(app).saveNotification(new Notification(7, "Hello", "Body", "", 1000L));
        Cursor c = NotificationDao.getInstance(app).helper.getReadableDatabase()
                .query("notifications", null, "id = ?", new String[]{"7"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Hello", c.getString(c.getColumnIndex("title")));
        assertEquals(0, c.getInt(c.getColumnIndex("read")));
        c.close();

        // downloaded ringtones (written by RingtoneRepository as below)
        ContentValues tone = new ContentValues();
        tone.put("id", 3);
        tone.put("title", "Grand Piano");
        tone.put("category", "Classic");
        tone.put("uri", "file:///3.mp3");
        RingtoneStore.getInstance(app).db.getWritableDatabase().insert("ringtone_downloaded", null, tone);
        assertEquals("Grand Piano", RingtoneStore.getInstance(app).getRingtone(3).title);
        assertEquals(1, RingtoneStore.getInstance(app).getAllRingtones().size());
        assertTrue(RingtoneStore.getInstance(app).isDownloaded(RingtoneStore.getInstance(app).getRingtone(3)));

        // the own profile: the rule's registration saved it; a field update lands in the same row
        SessionStore session = SessionStore.getInstance(app);
        assertEquals("Ali Veli", session.getSession().name);
        assertEquals(905321112233L, session.getSession().number.getLongNumber());
        session.updateField("thumb", "http://x/me.jpg");
        assertEquals("http://x/me.jpg", session.getSession().thumb);
    }

    @Test
    public void phoneBookLoadsAndIsSearchedByNameAndKeypad() throws Exception {
        ContactsProvider.install()
                .add(1, "Ali Veli", "0532 111 22 33", 0)
                .add(2, "Zeynep Öztürk", "0555 765 43 21", 1)
                .add(3, "Bora Tan", "0216 444 55 66", 0);
        load();

        assertEquals(3, ContactCache.contacts.size());
        assertEquals(1, ContactCache.favorites.size());
        // by name, accents and case ignored, any word start
        List<UserData> byName = ContactCache.search("ozt", 2);
        assertEquals(1, byName.size());
        assertEquals("Zeynep Öztürk", byName.get(0).getName());
        // by the digits of the name on the dial pad (b-o-r-a = 2-6-7-2)
        List<UserData> byKeys = ContactCache.search("2672", 1);
        assertEquals("Bora Tan", byKeys.get(0).getName());
        // by number
        assertEquals("Ali Veli", ContactCache.search("532111", 2).get(0).getName());
        // and found by number for caller ID
        assertEquals("Bora Tan", ContactCache.findContactByNumber(new PhoneNumber("+902164445566")).getName());

        // on a phone in Turkish, a capital I is found by an i, as the query is read
        java.util.Locale device = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            ContactsProvider.install().add(4, "Ilkay Ince", "0533 222 33 44", 0);
            load();
            assertEquals("Ilkay Ince", ContactCache.search("ilkay", 2).get(0).getName());
        } finally {
            java.util.Locale.setDefault(device);
        }
    }

    @Test
    public void lookupAsksTheCacheThenThePhoneBookThenTheServer() throws Exception {
        ContactsProvider.install().add(5, "Uncle Bob", "0542 000 11 22", 0);
        load();

        // 1. a cached answer is used as it is, without the server
        PhoneNumber cachedNumber = new PhoneNumber("+905321112233");
        LookupCache.saveUser(new UserData(cachedNumber, "Cached Name", "", "", false, false, false, false, 0L));
        LookupCache.LookupResult first = lookup(cachedNumber);
        assertEquals(LookupCache.LookupSource.CACHE, first.source);
        assertEquals("Cached Name", first.user.getName());

        // 2. not cached: the phone book answers at once
        LookupCache.LookupResult book = LookupCache.resolve(new PhoneNumber("0542 000 11 22"));
        assertEquals(LookupCache.LookupSource.PHONEBOOK, book.source);
        assertEquals("Uncle Bob", book.user.getName());

        // 3. the server: the registered user's card, then kept in the cache
        ContactDao.getInstance(app).remove(cachedNumber);
        LookupCache.LookupResult fromServer = lookup(cachedNumber);
        assertEquals(LookupCache.LookupSource.API, fromServer.source);
        assertEquals("Ali Veli", fromServer.user.getName());
        assertTrue(fromServer.user.isUser());
        assertEquals("Ali Veli", ContactDao.getInstance(app).loadContact(cachedNumber).getName());
    }

    private static LookupCache.LookupResult lookup(PhoneNumber number) throws Exception {
        final AtomicReference<LookupCache.LookupResult> result = new AtomicReference<>();
        LookupCache.lookup(number, "search", new LookupCache.LookupCallback() {
            @Override
            public void onLookupResult(LookupCache.LookupResult r) {
                result.set(r);
            }
        });
        for (int i = 0; i < 400 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no lookup answer", result.get());
        return result.get();
    }

    /** Reloads the phone book (as the contacts observer does) and waits for it. */
    static void load() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ContactCache.ContactsLoadListener listener = new ContactCache.ContactsLoadListener() {
            @Override
            public void onContactsLoaded() {
                done.countDown();
            }
        };
        ContactCache.addListener(listener);
        ContactCache.reload();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ContactCache.removeListener(listener);
    }

    /** The device's contacts: phone rows behind ContactsContract.CommonDataKinds.Phone.CONTENT_URI. */
    public static final class ContactsProvider extends QueryOnlyProvider {
        private SQLiteDatabase db;

        static ContactsProvider install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = ContactsContract.AUTHORITY;
            return Robolectric.buildContentProvider(ContactsProvider.class).create(info).get();
        }

        ContactsProvider add(long contactId, String name, String number, int starred) {
            ContentValues v = new ContentValues();
            v.put("contact_id", contactId);
            v.put("display_name", name);
            v.put("data1", number);
            v.put("starred", starred);
            db.insert("phones", null, v);
            return this;
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
                    + " data1 TEXT, photo_uri TEXT, custom_ringtone TEXT, last_time_contacted INTEGER DEFAULT 0,"
                    + " times_contacted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
                // the contact owning a number, as the system matches it (national or international form)
                MatrixCursor out = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri", "custom_ringtone", "starred"});
                Cursor rows = db.query("phones", null, null, null, null, null, null);
                while (rows.moveToNext()) {
                    if (PhoneNumberUtils.compare(rows.getString(rows.getColumnIndex("data1")), uri.getLastPathSegment())) {
                        out.addRow(new Object[]{rows.getLong(rows.getColumnIndex("contact_id")), rows.getString(rows.getColumnIndex("display_name")),
                                null, null, rows.getInt(rows.getColumnIndex("starred"))});
                    }
                }
                rows.close();
                return out;
            }
            if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) return null;
            return db.query("phones", projection, selection, args, null, null, "display_name");
        }
    }

    /** Database singletons outlive a Robolectric test; each test starts from a fresh database. */
    static void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{ContactsDatabaseHelper.class, ContactDao.class, ContactNameDao.class,
                FilterDao.class, NotificationDao.class, SpamListStore.class, SessionStore.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(SpammerStore.class, "mInstance", null);
        setStatic(RingtoneStore.class, "mInstance", null);
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
