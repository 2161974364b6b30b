package com.garvedor.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.models.Notification;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Displays notifications in a list
 *
 */
public final class NotificationAdapter extends BaseAdapter{

    /**
     * The inflater used to inflate the XML layout
     */
    LayoutInflater inflater;

    /**
     * The list of notifications
     */
    List<Notification> notifications;
    
    Activity activity;

    private static final class ViewFinder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T findView(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }

    }

    /**
     * Constructor which sets the notifications and inflater
     * @param activity - The activity for inflating the layout from XML
     * @param notifications - The notifications to display on the list
     */
    public NotificationAdapter(Activity activity, List<Notification> notifications) {

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notifications = notifications;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {

        View notificationRow = currentView;
        if (notificationRow == null) {
            notificationRow = inflater.inflate(R.layout.notification_row, parent, false);
        }

        LinearLayout iconContainer = ViewFinder.findView(notificationRow, R.id.iconContainer);

        ImageView icon = ViewFinder.findView(notificationRow, R.id.icon);

        TextView title = ViewFinder.findView(notificationRow, R.id.title);
        TextView description = ViewFinder.findView(notificationRow, R.id.description);
        TextView time = ViewFinder.findView(notificationRow, R.id.time);

        Notification notification = notifications.get(position);

        title.setText(notification.title);
        description.setText(notification.text);

        // Intialize the date converter
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);
        // Send the created time of the notification to the date format
        Date date = new Date(notification.createdTime * 1000L); // *1000 is to convert seconds to milliseconds
        // Put the date into the time TextView (ex. September 17, 2014)
        time.setText(dateFormatter.format(date));

        // If it has been read
        if(notification.read == 1){
            iconContainer.setBackgroundResource(R.drawable.background_colored_oval_gray);
            icon.setImageResource(R.drawable.icon_notify_white);
            title.setAlpha(0.5f);
            description.setAlpha(0.5f);
            time.setAlpha(0.5f);
            return notificationRow;
        }

        // Determine which drawable resource Id to retrieve from the theme
        // Set opacity to full since it hasn't been read
        TypedValue resourceId = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.background_colored_oval, resourceId, true);
        iconContainer.setBackgroundResource(resourceId.resourceId);

        icon.setImageResource(!ThemeUtils.isYellowTheme() ? R.drawable.icon_notify_white : R.drawable.icon_notify_black);

        title.setAlpha(1f);
        description.setAlpha(1f);
        time.setAlpha(1f);

        return notificationRow;
    }
}
