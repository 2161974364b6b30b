/*
 * Keeps a number's spam status in step across a server and several local stores: a downloaded spam
 * list, a user filter list, a list of numbers the user removed from spam, and spam marks on
 * contacts. addSpammer and removeSpammer edit these stores, send filter changes to the server
 * without checking the reply, and then ask the app to refresh call history and contacts. isSpam
 * checks the filters, then the spam list. updateSpamList replaces the local spam list with the
 * server's copy on a background thread and strips out the numbers the user removed, using the
 * spam_list_updating preference as a busy flag.
 */
package com.garvedor.android.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.MageApplication;
import com.garvedor.android.database.ContactDao;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.SpammerStore;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.RestClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SpamManager {
    /**
     * Used to look up every store and the REST client; each method fetches the stores again on
     * every call.
     */
    public Context context;

    public SpamManager(Context context) {
        this.context = context;
    }

    /**
     * Adds the given number to the spammers list and updates the contact list.
     */
    public final void addSpammer(String name, PhoneNumber number) {
        SpamListStore spamListStore = SpamListStore.getInstance(context);
        SpammerStore spammerStore = SpammerStore.getInstance(context);
        FilterDao filterDao = FilterDao.getInstance(context);
        ContactDao contactDao = ContactDao.getInstance(context);

        if (spammerStore.isSpammerDeleted(number)) { // if it had been in spam list before and removed, then push it to list without sending anything to server
            spammerStore.remove(number);

            // The number is written straight into the local spammers table through the store's
            // database helper, and the contact mark passes 1 where the filter path below passes 2.
            BasicNumber basicNumber = new BasicNumber(name, number);
            SQLiteDatabase db = spamListStore.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", basicNumber.name);
            values.put("number", Long.valueOf(basicNumber.number.getLongNumber()));
            db.insert("spammers", null, values);

            contactDao.updateSpam(number, true, 1);
        }
        else {
            // A number that is already a filter is left as it is and nothing is sent, though the
            // refresh below still runs.
            if (!filterDao.hasFilter(number)) {
                // add to filter (if not present)
                filterDao.addFilter(name, number);

                // Both callbacks ignore the result, so the local filter stays whatever the server
                // answers.
                RestClient.getApi(context).addFilter(name, number.getLongNumber()).enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {

                    }
                });

                contactDao.updateSpam(number, true, 2);
            }
        }

        MageApplication.requestCallHistoryRefresh(context); MageApplication.requestContactsRefresh(context);
    }

    /**
     * Removes the given number from the spammers list and updates the contact list.
     */
    public final void removeSpammer(PhoneNumber number) {
        SpamListStore spamListStore = SpamListStore.getInstance(context);
        SpammerStore spammerStore = SpammerStore.getInstance(context);
        FilterDao filterDao = FilterDao.getInstance(context);
        ContactDao contactDao = ContactDao.getInstance(context);

        // remove from spammer list
        boolean spamRemoved = spamListStore.remove(number);

        // remove from filters
        boolean filterRemoved = filterDao.remove(number);

        // remove the spam mark from the contact list
        contactDao.updateSpam(number, false, 0);

        // remember it as a deleted spammer
        if (spamRemoved && !spammerStore.isSpammerDeleted(number)) {
            // A number is recorded only if it was actually in the spam list, and only once; this
            // record lets addSpammer restore it locally and keeps updateSpamList from adding it
            // back after a download.
            SQLiteDatabase db = spammerStore.db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("number", Long.valueOf(number.getLongNumber()));
            db.insert("spammers_deleted", null, values);
        }

        // The server is told only when a local filter existed, so removing a plain spam-list entry
        // makes no request.
        if (filterRemoved) {
            RestClient.getApi(context).removeFilter(number.getLongNumber()).enqueue(new Callback<BasicResponse>() {
                @Override
                public void onFailure(Call<BasicResponse> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {

                }
            });
        }

        // Refresh requests run in every case, even when nothing was removed.
        MageApplication.requestCallHistoryRefresh(context); MageApplication.requestContactsRefresh(context);
    }

    // determines if the given number is a spammer
    public final boolean isSpam(PhoneNumber number) {
        FilterDao filterDao = FilterDao.getInstance(context);
        SpamListStore spamListStore = SpamListStore.getInstance(context);

        // first check the filters list
        if (filterDao.hasFilter(number)) {
            return true;
        }

        // then check the spammers list
        if (spamListStore.isSpammer(number)) {
            return true;
        }

        return false;
    }

    public final void updateSpamList() {
        // The busy flag is set before the request and cleared on every exit path: failure, error
        // reply, empty list, or the end of the background job.
        Preferences.putBoolean("spam_list_updating", true);

        Call<List<BasicNumber>> call = RestClient.getApi(context).getSpammers();

        call.enqueue(new Callback<List<BasicNumber>>() {
            @Override
            public void onFailure(Call<List<BasicNumber>> call, Throwable t) {
                Preferences.putBoolean("spam_list_updating", false);
            }

            @Override
            public void onResponse(Call<List<BasicNumber>> call, Response<List<BasicNumber>> response) {
                if (response.isSuccessful()) {
                    final List<BasicNumber> spammers = response.body();

                    // An empty server list keeps the current local list rather than clearing it.
                    if (spammers.size() > 0) {
                        final SpamListStore store = SpamListStore.getInstance(context);
                        final SpammerStore deleted = SpammerStore.getInstance(context);

                        Runnable runnable = new Runnable() {
                            public void run() {
                                // Clearing then inserting replaces the list as a whole; removing
                                // the deleted numbers afterwards means the user's removals survive
                                // each download.
                                store.clearSpammers();
                                store.insertSpammers(spammers);

                                // Drop the spammers that were deleted locally
                                ArrayList<PhoneNumber> deletedSpammers = new ArrayList<>();
                                // Rows are read oldest first by id, and each number column value
                                // becomes a PhoneNumber.
                                Cursor cursor = deleted.db.getReadableDatabase()
                                        .rawQuery("SELECT * FROM spammers_deleted order by id asc", null);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        do {
                                            long deletedNumber = cursor.getLong(cursor.getColumnIndex("number"));
                                            deletedSpammers.add(new PhoneNumber(deletedNumber));
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }

                                for (PhoneNumber deletedSpammer : deletedSpammers) {
                                    store.remove(deletedSpammer);
                                }

                                Preferences.putBoolean("spam_list_updating", false);
                            }
                        };

                        // The database work runs on a new thread, so this callback returns at once
                        // while the flag stays true until the thread finishes.
                        new Thread(runnable).start();

                        // The update time, in milliseconds since the epoch, is stored when the job
                        // starts, not when it finishes.
                        Preferences.putLong("spammers_last_update_time", new Date().getTime());
                    } else {
                        Preferences.putBoolean("spam_list_updating", false);
                    }
                }
                else {
                    Preferences.putBoolean("spam_list_updating", false);
                }
            }
        });
    }
}
