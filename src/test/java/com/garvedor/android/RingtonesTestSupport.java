package com.garvedor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.models.Ringtone;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers shared by the ringtone and settings tests. */
final class RingtonesTestSupport {

    /** Runs the main looper (network callbacks, posts) until the condition holds, at most ~10 s. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lays the list out and returns the row that shows the text (null when none does). */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        return findText(v, text) != null;
    }

    /** The TextView under v that shows the text. */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app's dialogs are support AlertDialogs: the one shown last. */
    static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    static boolean shows(Dialog d, String text) {
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
    }

    /** Taps item i of the dialog's list. */
    static void pickItem(AlertDialog d, int i) {
        ListView list = d.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    /** The database and storage helpers are process-wide singletons: start each test with no downloads. */
    static void noDownloads(Context context) {
        RingtoneStore.getInstance(context).db.getWritableDatabase().delete("ringtone_downloaded", null, null);
        File folder = new File(com.garvedor.android.classes.RingtoneRepository.getInstance()
                .getFilePath(new Ringtone(0, "", "", "")).replace("/0.mp3", ""));
        File[] files = folder.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /** A ringtone as the app leaves it after a download: the file and its ringtone_downloaded row. */
    static Ringtone downloaded(Context context, int id, String title, String uri) throws IOException {
        Ringtone ringtone = new Ringtone(id, title, "Classic", uri);
        File file = new File(com.garvedor.android.classes.RingtoneRepository.getInstance().getFilePath(ringtone));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        out.close();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("category", "Classic");
        values.put("uri", uri);
        RingtoneStore.getInstance(context).db.getWritableDatabase().insert("ringtone_downloaded", null, values);
        return ringtone;
    }

    /**
     * The media store of a device with legacy storage, where the app registers its downloaded file by
     * path (_data); Robolectric's own fake refuses _data, as scoped storage does.
     */
    public static final class FakeMedia extends QueryOnlyProvider {
        final java.util.Map<Long, ContentValues> rows = new java.util.LinkedHashMap<>();
        long lastId = 100;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.put(++lastId, new ContentValues(values));
            return android.content.ContentUris.withAppendedId(uri, lastId);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int deleted = 0;
            for (java.util.Iterator<ContentValues> it = rows.values().iterator(); it.hasNext(); ) {
                if (args != null && args[0].equals(it.next().getAsString("_data"))) {
                    it.remove();
                    deleted++;
                }
            }
            return deleted;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }
    }

    /**
     * The phone's contacts: one table, served as ContactsContract.Contacts (query and update of
     * custom_ringtone) and as the phones list ContactCache loads.
     */
    public static final class FakeContacts extends QueryOnlyProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE c (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, custom_ringtone TEXT)");
            return true;
        }

        void add(long id, String name, String number) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("display_name", name);
            values.put("number", number);
            db.insert("c", null, values);
        }

        String ringtoneOf(long id) {
            Cursor c = db.rawQuery("SELECT custom_ringtone FROM c WHERE _id = ?", new String[]{String.valueOf(id)});
            c.moveToFirst();
            String ringtone = c.getString(0);
            c.close();
            return ringtone;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                return db.rawQuery("SELECT _id AS contact_id, display_name,"
                        + " number AS data1, NULL AS photo_uri, custom_ringtone, 0 AS last_time_contacted,"
                        + " 0 AS times_contacted, 0 AS starred FROM c ORDER BY display_name", null);
            }
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                return db.query("c", projection, selection, args, null, null, sortOrder);
            }
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return uri.equals(ContactsContract.Contacts.CONTENT_URI) ? db.update("c", values, selection, args) : 0;
        }
    }
}
