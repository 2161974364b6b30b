package com.garvedor.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.garvedor.android.database.ContactCache;

/**
 * Stars the contact that has the given number, then asks the contact lists to refresh.
 */
public final class AsyncFavorite extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;
    private final String number;

    public AsyncFavorite(Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return false;
        }
        Long contactId = cursor.moveToFirst() ? cursor.getLong(0) : null;
        cursor.close();
        if (contactId == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 1);
        activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(contactId)});
        ContactCache.updateContact(contactId);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean starred) {
        if (starred) {
            Toast.makeText(activity, R.string.favorite_added, Toast.LENGTH_SHORT).show();
            activity.sendBroadcast(new Intent("REFRESH_FAVORITES"));
        } else {
            Toast.makeText(activity, R.string.favorite_no_contact, Toast.LENGTH_SHORT).show();
        }
    }
}
