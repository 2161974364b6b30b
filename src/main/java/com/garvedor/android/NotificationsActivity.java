/*
 * Lists every stored notification, newest id first. onCreate sets up the toolbar and starts
 * LoadNotificationsTask. The task reads all rows on a background thread and hands the list back on
 * the main thread, where showNotifications attaches an adapter and the row click listener. If the
 * table is empty, the list view gets no adapter.
 */
package com.garvedor.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.garvedor.android.adapters.NotificationAdapter;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.models.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.notifications);
        }

        // Loading runs off the main thread, so the list appears only after onPostExecute runs.
        new LoadNotificationsTask().execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected final String getScreenName() {
        return "Notifications Screen";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * The method is static and takes the activity explicitly. It looks up the list view on each
     * call and replaces any adapter already set.
     */
    static void showNotifications(NotificationsActivity activity, List<Notification> notifications) {
        ListView listView = (ListView) activity.findViewById(R.id.notifications);
        listView.setAdapter(new NotificationAdapter(activity, notifications));
        listView.setOnItemClickListener(new NotificationItemClickListener(activity));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * This is a raw AsyncTask: parameters and result are plain Objects, so onPostExecute casts the
     * result back to a list.
     */
    public final class LoadNotificationsTask extends AsyncTask {

        @Override
        protected final void onPostExecute(Object result) {
            List<Notification> notifications = (List<Notification>) result;
            if (notifications.size() > 0) {
                showNotifications(NotificationsActivity.this, notifications);
            }

            super.onPostExecute(null);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            NotificationDao notificationDao = NotificationDao.getInstance(getApplicationContext());
            ArrayList<Notification> notifications = new ArrayList();
            SQLiteDatabase db = notificationDao.helper.getReadableDatabase();
            // Sorted by id with the highest first, so the list shows rows in descending id order.
            Cursor c = db.rawQuery("SELECT * FROM notifications order by id desc", null);

            if (c != null) {
                // The count check guards the do-while, which reads the current row before calling
                // moveToNext. With three rows the body runs three times and stops when moveToNext
                // returns false.
                if (c.getCount() > 0) {
                    // looping through all rows and adding to list
                    c.moveToFirst();
                    do {
                        long id = c.getLong(c.getColumnIndex("id"));
                        String title = c.getString(c.getColumnIndex("title"));
                        String text = c.getString(c.getColumnIndex("text"));
                        String link = c.getString(c.getColumnIndex("link"));
                        long createdTime = c.getLong(c.getColumnIndex("created_time"));
                        int read = c.getInt(c.getColumnIndex("read"));
                        Notification notification = new Notification(id, title, text, link, createdTime);
                        // read is set after construction because the constructor takes no read
                        // value. The detail screen's load does not set it.
                        notification.read = read;
                        notifications.add(notification);
                    } while (c.moveToNext());
                }
                c.close();
            }

            // The result is never null: it is an empty list when the cursor is null or has no
            // rows.
            return notifications;
        }
    }
}
