package com.garvedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Device set-up and waiting for the start-up tests. */
final class StartupTestSupport {
    private StartupTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions the intro screen asks for (DisplayUtils.requestPermissions). */
    static void grantStartPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * The Facebook SDK's init provider, which Android runs at process start (Robolectric does not), with
     * its background work kept on this machine: the tests hand Facebook's answers to the app's callbacks.
     */
    static void facebookSdk() {
        com.facebook.FacebookSdk.setExecutor(command -> { });
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
    }

    static void simCountry(String iso) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    static void online() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until cond holds (REST callbacks arrive from the network), at most 10 s. */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What Account Kit's screen hands back (AccountKitLoginResult.RESULT_KEY); null token = backed out. */
    static final class KitResult implements AccountKitLoginResult {
        final String token;

        KitResult(String token) {
            this.token = token;
        }

        @Override
        public AccessToken getAccessToken() {
            return token == null ? null : new AccessToken(token, "account", "app", 3600, new Date());
        }

        @Override
        public String getAuthorizationCode() {
            return null;
        }

        @Override
        public AccountKitError getError() {
            return null;
        }

        @Override
        public String getFinalAuthorizationState() {
            return null;
        }

        @Override
        public long getTokenRefreshIntervalInSeconds() {
            return 3600;
        }

        @Override
        public boolean wasCancelled() {
            return token == null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /** The device's contacts: ContactsContract's contacts, phones and deleted contacts, with their time stamps. */
    static final class FakeContacts extends QueryOnlyProvider {
        static final List<Map<String, Object>> contacts = new ArrayList<>();
        static final List<Map<String, Object>> deleted = new ArrayList<>();
        /** The device owner's name (ContactsContract.Profile), or null. */
        static String profile;

        static void put(long id, String name, String number) {
            remove(id, false);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put(ContactsContract.Contacts._ID, id);
            c.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            c.put(ContactsContract.Contacts.PHOTO_URI, null);
            c.put(ContactsContract.Contacts.CUSTOM_RINGTONE, null);
            c.put(ContactsContract.Contacts.STARRED, 0);
            c.put(ContactsContract.Contacts.LAST_TIME_CONTACTED, 0L);
            c.put(ContactsContract.Contacts.TIMES_CONTACTED, 0);
            c.put(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, System.currentTimeMillis());
            c.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            c.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            c.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            c.put(ContactsContract.CommonDataKinds.Phone.LABEL, null);
            contacts.add(c);
            app().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }

        static void remove(long id, boolean notify) {
            for (Map<String, Object> c : new ArrayList<>(contacts)) {
                if (((Long) c.get(ContactsContract.Contacts._ID)) == id) contacts.remove(c);
            }
            if (!notify) return;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put(ContactsContract.DeletedContacts.CONTACT_ID, id);
            d.put(ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP, System.currentTimeMillis());
            deleted.add(d);
            app().getContentResolver().notifyChange(ContactsContract.DeletedContacts.CONTENT_URI, null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().startsWith("/profile")) {
                MatrixCursor owner = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
                if (profile != null) owner.addRow(new Object[]{profile});
                return owner;
            }
            boolean isDeleted = uri.getPath().startsWith("/deleted_contacts");
            List<Map<String, Object>> rows = isDeleted ? deleted : contacts;
            String[] columns = projection != null ? projection
                    : (rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]));
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                if (!matches(row, selection, args)) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /** The selections the app uses: "column = ?", "column > ?", "column >= ?" with one argument. */
        private static boolean matches(Map<String, Object> row, String selection, String[] args) {
            if (selection == null || args == null || args.length == 0) return true;
            String[] parts = selection.trim().split("\\s+");
            Object value = row.get(parts[0]);
            if (value == null) return false;
            long have = Long.parseLong(String.valueOf(value));
            long want = Long.parseLong(args[0]);
            switch (parts[1]) {
                case ">": return have > want;
                case ">=": return have >= want;
                default: return have == want;
            }
        }
    }
}
