/*
 * Refreshes locally stored lists from the server on a background worker, then starts syncing. It
 * replaces the filters table, the spammer store and the notifications table in turn. Each time it
 * clears the local data first, then inserts whatever the call returns. Finally it decides from the
 * installer package whether to start sync. Each request is wrapped so that a failure only leaves
 * that list empty and the later steps still run.
 */
package com.garvedor.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RemoteConfig;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicNumber;
import com.garvedor.android.models.Notification;
import com.garvedor.android.rest.RestClient;

import java.util.Date;
import java.util.List;

public class InitializeService extends IntentService {

    String TAG = "InitializeService";

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * IntentService runs this on its worker thread, which is why the calls below can wait for
     * their responses through call.execute().
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();


        // Handle filters first
        FilterDao filterDao = FilterDao.getInstance(context);
        SQLiteDatabase db = filterDao.helper.getWritableDatabase();
        // The rows are deleted before the request, so if the request fails or returns nothing the
        // table stays empty until the next run.
        db.delete("filters", null, null);

        retrofit2.Call<List<BasicNumber>> call = RestClient.getApi
                (getApplicationContext()).getFilters();
        try {
            retrofit2.Response<List<BasicNumber>> response = call.execute();
            if (response.isSuccessful()) {
                List<BasicNumber> filters = response.body();
                if (filters.size() > 0) {
                    for (int i = 0; i < filters.size(); i++) {
                        BasicNumber filter = filters.get(i);
                        filterDao.addFilter(filter.name, filter.number);
                    }
                }
            }
        } catch (Exception ignored) {
        }


        // Handle spammers
        SpamListStore spammerStore = SpamListStore.getInstance(getApplicationContext());
        spammerStore.clearSpammers();


        call = RestClient.getApi(getApplicationContext()).getSpammers();


        try {
            retrofit2.Response<List<BasicNumber>> response = call.execute();
            if (response.isSuccessful()) {
                List<BasicNumber> spammers = response.body();
                if (spammers.size() > 0) {
                    // The spam_list_updating flag is true only while the insert runs, and the
                    // last-update time is stored only when a non-empty list was inserted.
                    Preferences.putBoolean("spam_list_updating", true);
                    spammerStore.insertSpammers(spammers);
                    Preferences.putBoolean("spam_list_updating", false);
                    Preferences.putLong("spammers_last_update_time", new Date().getTime());
                }
            }
        } catch (Exception ignored) {
        }


        syncNotifications();


        // Sync unless installed from the Play Store with sync disabled in the remote config
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.garvedor.android";
        String installerName = packageManager.getInstallerPackageName(packageName);

        // A null installer name, as for an app not installed through a store, falls into the else
        // branch and always starts sync.
        if (installerName != null && installerName.equals("com.android.vending")) {
            if (RemoteConfig.getBooleanConfig("sync")) {
                DisplayUtils.startSync(this);
            }
        } else {
            DisplayUtils.startSync(this);
        }
    }


    private void syncNotifications() {
        NotificationDao notificationDao = NotificationDao.getInstance(getApplicationContext());
        SQLiteDatabase db = notificationDao.helper.getWritableDatabase();
        db.delete("notifications", null, null);

        retrofit2.Call<List<Notification>> call = RestClient.getApi(getApplicationContext()).getNotifications(0L);

        try {
            retrofit2.Response<List<Notification>> response = call.execute();
            if (response.isSuccessful()) {
                List<Notification> notifications = response.body();

                // Unlike the filter and spammer steps, a null list is checked here instead of
                // relying on the catch.
                if (notifications != null && notifications.size() > 0) {
                    int len = notifications.size();
                    for (int i = 0; i <= len - 1; i++) {
                        notificationDao.saveNotification(notifications.get(i));
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

}
