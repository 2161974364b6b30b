/*
 * Shows one stored notification in full. onCreate loads the row whose id arrives in the starting
 * intent, marks it read, then fills the toolbar title, the text views, a theme-dependent icon, an
 * optional link button and the date. If no row matches, the screen closes at once. Leaving through
 * the back key or the toolbar home arrow plays a slide-out animation.
 */
package com.garvedor.android;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.models.Notification;
import com.garvedor.android.widgets.ColoredButton;

import java.text.DateFormat;
import java.util.Date;

public class NotificationDetailActivity extends BaseThemedActivity {

    protected ImageView notificationIcon;

    protected Toolbar toolbar;

    protected TextView titleView;

    protected TextView descriptionView;

    protected ColoredButton linkButton;

    protected TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        Intent startingIntent = getIntent();
        // An absent extra gives 0, so the query below finds a row only if one has id 0.
        final long id = startingIntent.getLongExtra("id", 0);
        NotificationDao notificationDao = NotificationDao.getInstance(this);
        SQLiteDatabase db = notificationDao.helper.getReadableDatabase();
        // The long id is concatenated straight into the where clause, and only the first matching
        // row is read.
        Cursor c = db.query("notifications", new String[]{"id", "title", "text", "link", "created_time"}, "id=" + id,
                null, null, null, null, null);

        final Notification notification;
        if (c != null && c.moveToFirst()) {
            long dbId = c.getLong(c.getColumnIndex("id"));
            String title = c.getString(c.getColumnIndex("title"));
            String text = c.getString(c.getColumnIndex("text"));
            String link = c.getString(c.getColumnIndex("link"));
            long createdTime = c.getLong(c.getColumnIndex("created_time"));
            notification = new Notification(dbId, title, text, link, createdTime);

            // The row is flagged read (read = 1) through a writable handle as soon as it is
            // loaded, before any view is filled; the list screen reads this column back.
            db = notificationDao.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("read", 1);
            db.update("notifications", values, "id=" + id, null);
            c.close();
        } else {
            // No row for this id (no id given, or the notification is gone): nothing to show.
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(notification.title);
        }

        titleView.setText(notification.title);
        descriptionView.setText(notification.text);
        // The black icon is used for the yellow theme and the white one for any other theme.
        notificationIcon.setImageResource(ThemeUtils.isYellowTheme() ? R.drawable.icon_notify_black
                : R.drawable.icon_notify_white);

        // An empty link leaves the button as the layout defines it. A non-empty link shows the
        // button, which opens the link through ACTION_VIEW so the system chooses the handler.
        if (!notification.link.equals("")) {
            linkButton.setVisibility(View.VISIBLE);
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(notification.link));
                    startActivity(intent);
                }
            });
        }

        // Format time
        Date date = new Date(notification.createdTime * 1000L);
        // createdTime is in seconds, which is why it is multiplied by 1000 above (1000000000
        // becomes 1000000000000 ms). The date is then shown without a time of day, in the locale's
        // long style.
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
        timeView.setText(df.format(date));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home arrow is handled. It goes through onBackPressed so the same exit
        // animation plays; any other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super so the closing screen slides out to the right instead of using the
        // default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected final String getScreenName() {
        return "Notification Detail";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }
}
