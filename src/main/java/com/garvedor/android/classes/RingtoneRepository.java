/*
 * Process-wide singleton, created by init and read through getInstance, that manages downloaded
 * ringtones. It fetches an mp3 by id into a subfolder of the public Ringtones directory, registers
 * it in the media store and records it in RingtoneStore; deletion undoes each step. It also reads
 * and sets the system default ringtone, restoring the one saved in preferences when a default
 * downloaded ringtone is removed. Contacts and the default are matched to a ringtone by its media
 * store URI string. Update listeners hear of most changes, and change listeners hear only of
 * deletions.
 */
package com.garvedor.android.classes;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.garvedor.android.R;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.models.Ringtone;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public final class RingtoneRepository {
    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static RingtoneRepository instance;
    /**
     * Kept free of duplicates by addListener and notified in insertion order.
     */
    private ArrayList<RingtoneUpdateListener> listeners = new ArrayList<>();
    /**
     * Public and filled directly by callers; only deleteRingtone notifies these.
     */
    public ArrayList<RingtoneChangeListener> changeListeners = new ArrayList<>();
    public Context context;
    public RingtoneStore database;
    /**
     * Subfolder of the public Ringtones directory. getFilePath, the download task and the cleanup
     * runnable all build paths from it, so changing it leaves existing files unreachable.
     */
    String folderName = "mage";
    private RingtoneRepository(Context context) {
        this.context = context;
        this.database = RingtoneStore.getInstance(context);
        // Remember the ringtone that was the default before any downloaded one is applied
        if (Preferences.getString("default_ringtone_uri", "").equals("")) {
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if (defaultRingtoneUri != null) {
                Preferences.putString("default_ringtone_uri", defaultRingtoneUri.toString());
            }
        }
    }

    public static RingtoneRepository getInstance() {
        return instance;
    }
    public static void init(Context context) {
        // Each call replaces the instance and drops the listeners registered on the old one.
        instance = new RingtoneRepository(context);
    }

    public final void setDefaultRingtone(Uri uri) {
        RingtoneManager.setActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE, uri);
        // Listeners are told because getRingtones orders its list by which ringtone is the
        // default.
        notifyListeners();
    }

    final void restoreDefaultRingtone() {
        // Does nothing when no original default was saved; any exception while setting it is
        // swallowed.
        if (!Preferences.getString("default_ringtone_uri", "").equals("")) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE, Uri.parse(Preferences.getString("default_ringtone_uri", "")));
            } catch (Exception e) {
            }
        }
    }

    /**
     * If the ringtone is the current default, the saved original is restored first. Then contacts
     * using its URI lose their custom ringtone, and its media store row, database row and mp3 file
     * are removed. Both listener lists are notified last. Contact and media store errors are
     * ignored so the local cleanup still runs.
     */
    final void deleteRingtone(Ringtone ringtone) {
        if (isDefaultRingtone(ringtone)) {
            resetDefault();
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.putNull("custom_ringtone");
            // String.valueOf turns a null uri into the text "null" instead of failing.
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, "custom_ringtone = ?", new String[]{String.valueOf(ringtone.uri)});
        } catch (Exception ignored) {
        }
        try {
            String filePath = getFilePath(ringtone);
            // The media store row is found by file path in the _data column, under the content URI
            // for that path.
            context.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(filePath), "_data= ?", new String[]{filePath});
        } catch (Exception ignored) {
        }
        this.database.remove(ringtone);
        File file = new File(getFilePath(ringtone));
        if (file.exists()) {
            file.delete();
        }
        notifyListeners();
        notifyChangeListeners();
    }

    final void resetDefault() {
        restoreDefaultRingtone();
        notifyListeners();
    }

    // After the default ringtone or the contacts' ringtones changed: the lists recount
    public final void refresh() {
        notifyListeners();
    }

    // The default ringtone is a system setting: on M+ the user must first let the app write settings
    public final boolean canWriteSettings(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(c)) {
            // Without permission, this opens the system settings screen for this package and
            // returns false at once; nothing waits for the user, so the caller has to try again
            // later.
            c.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + c.getPackageName())));
            return false;
        }
        return true;
    }

    public final boolean isDefaultRingtone(Ringtone ringtone) {
        Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE);
        // False when the system has no default ringtone; otherwise the default must equal the
        // ringtone's stored media store URI.
        return actualDefaultRingtoneUri != null && actualDefaultRingtoneUri.equals(Uri.parse(ringtone.uri));
    }

    public final Uri getDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE);
    }
    public final void downloadRingtone(Ringtone ringtone, OnRingtoneReadyListener onRingtoneReadyListener){
        // Runs on the AsyncTask executor. The listener is called on the main thread afterwards,
        // with null when the download failed.
        new RingtoneDownloadTask(onRingtoneReadyListener).execute(ringtone);
    }

    /**
     * Counts contacts whose custom ringtone equals this ringtone's URI. The result is 0 when the
     * ringtone has no URI yet, for example before a download has registered it, or when the query
     * returns no cursor.
     */
    public final int countContacts(Ringtone ringtone) {
        int i = 0;
        if (ringtone.uri != null) {
             Cursor query = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, "custom_ringtone = ?", new String[]{ringtone.uri}, null);
            if (query != null) {
                i = query.getCount();
                query.close();
            }
        }
        return i;
    }

    /**
     * Returns the _id of each contact using this ringtone's URI in cursor order; the list is empty
     * when the query yields no cursor.
     */
    final ArrayList<String> getContactIds(Ringtone ringtone) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor query = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, "custom_ringtone = ?", new String[]{ringtone.uri}, null);
        if (query != null) {
            while (query.moveToNext()) {
                arrayList.add(query.getString(query.getColumnIndex("_id")));
            }
            query.close();
        }
        return arrayList;
    }

    public final String getFilePath(Ringtone ringtone) {
        // Id 42, for example, gives the Ringtones directory followed by /mage/42.mp3. Only the id
        // names the file, so two ringtones with the same id share it.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/" + this.folderName + "/" + ringtone.id + ".mp3";
    }

    public final ArrayList<Ringtone> getRingtones() {
        ArrayList<Ringtone> ringtones = new ArrayList<>();
        // Each default match is inserted at index 0, so if several match, the last one processed
        // ends up first.
        for (Ringtone ringtone : this.database.getAllRingtones()) {
            // The current default ringtone is listed first
            if (isDefaultRingtone(ringtone)) {
                ringtones.add(0, ringtone);
                continue;
            }
            ringtones.add(ringtone);
        }
        return ringtones;
    }

    public final void addListener(RingtoneUpdateListener ringtoneUpdateListener) {
        // Adding the same listener twice has no effect. The list holds strong references, so a
        // listener stays here until removeListener is called.
        if (!this.listeners.contains(ringtoneUpdateListener)) {
            this.listeners.add(ringtoneUpdateListener);
        }
    }

    public final void removeListener(RingtoneUpdateListener ringtoneUpdateListener) {
        this.listeners.remove(ringtoneUpdateListener);
    }

    public final void notifyListeners() {
        // Callbacks run synchronously on the caller's thread. A listener that adds or removes
        // update listeners during the loop makes the iterator throw
        // ConcurrentModificationException.
        Iterator<RingtoneUpdateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onRingtonesChanged();
        }
    }

    private void notifyChangeListeners() {
        Iterator<RingtoneChangeListener> it = this.changeListeners.iterator();
        while (it.hasNext()) {
            it.next().onChanged();
        }
    }

    /**
     * BasicResponseCallback reports to this: onSuccess for a 2xx response, onConflict for status
     * 411, and onError for any other status or a network failure.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onConflict();

        void onError();
    }

    public interface OnRingtoneReadyListener {
        void onDownloaded(Ringtone ringtone);
    }
    public interface RingtoneUpdateListener {
        void onRingtonesChanged();
    }
    public interface RingtoneChangeListener {
        void onChanged();
    }

    /**
     * Downloads one ringtone off the main thread. Afterwards, on the main thread, it registers the
     * file in the media store and the local table; a null result means the download failed.
     */
    private final class RingtoneDownloadTask extends AsyncTask<Ringtone, Void, Ringtone> {
        private OnRingtoneReadyListener listener;

        RingtoneDownloadTask(OnRingtoneReadyListener onRingtoneReadyListener) {
            this.listener = onRingtoneReadyListener;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Ringtone doInBackground(Ringtone... ringtones) {
            Ringtone ringtone = ringtones[0];
            try {
                // The folder is created if needed; if it neither exists nor can be made, the task
                // yields null.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "/" + RingtoneRepository.this.folderName + "/");
                if (!(file.exists() || file.mkdirs())) {
                    return null;
                }
                File file2 = new File(RingtoneRepository.this.getFilePath(ringtone));
                // An existing file counts as already downloaded and is not fetched again, but it
                // still goes through registration in onPostExecute.
                if (file2.exists()) {
                    return ringtone;
                }
                // The file is known not to exist here, so this branch runs only when createNewFile
                // succeeds; otherwise the method falls through to return null.
                if (file2.exists() || file2.createNewFile()) {
                    // The path is appended straight to the api_url config value, so that value
                    // must end with a slash to form a valid endpoint URL.
                    DataInputStream dataInputStream = new DataInputStream(new URL(RemoteConfig.getStringConfig("api_url") + "endpoints/ringtones/ringtone.php?id=" + ringtone.id).openStream());
                    byte[] buffer = new byte[1024];
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    try {
                        while (true) {
                            int read = dataInputStream.read(buffer);
                            // read returns -1 at end of stream. The finally block closes both
                            // streams before the ringtone is returned.
                            if (read <= 0) {
                                return ringtone;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } finally {
                        fileOutputStream.close();
                        dataInputStream.close();
                    }
                }
            } catch (IOException | SecurityException ignored) {
                // an empty or partial file would pass for a download next time
                new File(RingtoneRepository.this.getFilePath(ringtone)).delete();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Ringtone ringtone) {
            if (ringtone != null) {
                // Register the downloaded file with the media store and remember it locally
                try {
                    // Any earlier media store row for the same path is removed first, so the
                    // insert below does not add a second entry for one file.
                    String filePath = RingtoneRepository.this.getFilePath(ringtone);
                    RingtoneRepository.this.context.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(filePath), "_data= ?", new String[]{filePath});
                } catch (Exception ignored) {
                }
                File file = new File(RingtoneRepository.this.getFilePath(ringtone));
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", file.getAbsolutePath());
                contentValues.put("title", ringtone.title);
                contentValues.put("_size", file.length());
                contentValues.put("mime_type", "audio/mp3");
                contentValues.put("artist", RingtoneRepository.this.context.getString(R.string.app_name));
                // Flagged as a ringtone only, so the system treats it as a ringtone and not as
                // music, an alarm or a notification sound.
                contentValues.put("is_ringtone", Boolean.valueOf(true));
                contentValues.put("is_notification", Boolean.valueOf(false));
                contentValues.put("is_alarm", Boolean.valueOf(false));
                contentValues.put("is_music", Boolean.valueOf(false));
                Uri insert = RingtoneRepository.this.context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
                // If the insert returns null, uri stays unset and nothing is recorded, yet the
                // listener below still receives the non-null ringtone.
                if (insert != null) {
                    ringtone.uri = insert.toString();
                    // The row goes directly into the ringtone_downloaded table. Its uri is what
                    // isDefaultRingtone and the contact queries match against.
                    SQLiteDatabase writableDatabase = RingtoneStore.getInstance(RingtoneRepository.this.context).db.getWritableDatabase();
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("id", Integer.valueOf(ringtone.id));
                    contentValues2.put("title", ringtone.title);
                    contentValues2.put("category", ringtone.category);
                    contentValues2.put("uri", ringtone.uri);
                    writableDatabase.insert("ringtone_downloaded", null, contentValues2);
                }
            }
            // Update listeners are notified only when a ready listener was given, so a download
            // started with a null listener updates no list.
            if (this.listener != null) {
                RingtoneRepository.this.notifyListeners();
                this.listener.onDownloaded(ringtone);
            }
        }
    }

}
