/*
 * Handles a tap on a notifications list row by dimming that row's title, description and time to
 * half opacity, then opening the detail screen for the tapped notification, passing its id in the
 * "id" extra that the detail screen reads.
 */
package com.garvedor.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvedor.android.models.Notification;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener {

    final NotificationsActivity activity;

    NotificationItemClickListener(NotificationsActivity notificationsActivity) {
        activity = notificationsActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView title = (TextView) view.findViewById(R.id.title);
        // The dimming is visual only; the database read flag is set by the detail screen once it
        // loads the row.
        title.setAlpha(0.5f);
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setAlpha(0.5f);
        TextView time = (TextView) view.findViewById(R.id.time);
        time.setAlpha(0.5f);
        Notification notification = (Notification) parent.getAdapter().getItem(position);
        Intent intent = new Intent(activity, NotificationDetailActivity_.class);
        intent.putExtra("id", notification.id);
        activity.startActivity(intent);
    }
}
