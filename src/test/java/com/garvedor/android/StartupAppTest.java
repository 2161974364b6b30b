package com.garvedor.android;

import static com.garvedor.android.StartupTestSupport.FakeContacts;
import static com.garvedor.android.StartupTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;

import com.bugsnag.android.Bugsnag;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RemoteConfig;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.models.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 7 job 1: the application start and the contact observers it registers. */
@RunWith(RobolectricTestRunner.class)
public class StartupAppTest {
    @Before
    public void noContacts() {
        FakeContacts.contacts.clear();
        FakeContacts.deleted.clear();
        FakeContacts.profile = null;
    }

    @Test
    public void startLoadsTheDefaultsAndKeepsContactsInStep() {
        assertTrue(app() instanceof MageApplication);
        shadowOf(Looper.getMainLooper()).idle(); // the Remote Config fetch completes
        assertEquals("http://127.0.0.1:18080/", RemoteConfig.getStringConfig("api_url"));
        assertTrue(RemoteConfig.getBooleanConfig("sync"));
        assertEquals(20000L, (long) RemoteConfig.getLongConfig("outgoing_call_dialog_close_time"));
        assertTrue(Preferences.getBoolean("dialog_for_contacts", false)); // contact_dialog, copied after the fetch
        assertTrue(Preferences.getLong("install_time", -1) > 0);
        assertNotNull(Bugsnag.getClient());

        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        FakeContacts.put(7, "Ada Lovelace", "+905321112233");
        assertEquals("Ada Lovelace", cached(7).getName());
        FakeContacts.put(7, "Ada King", "+905321112233");
        assertEquals("Ada King", cached(7).getName());
        FakeContacts.remove(7, true);
        assertNull(cached(7));

        ((MageApplication) app()).onTerminate();
    }

    private static UserData cached(long id) {
        for (UserData u : ContactCache.contacts) if (u.getContactId() == id) return u;
        return null;
    }
}
