/*
 * Turns each incoming push message into a system notification, after first handling control
 * messages that need no notification. The string data map is built from the message bundle if it
 * is missing. A "sync" message or an "update_spam_list" type starts that work and returns early.
 * Any other message gets a notification with a title, text, tap target and, for some types, a
 * large icon, and may also refresh stored notifications, bump an unread counter or cache request
 * lists in Preferences. The network calls are queued asynchronously, so the notification is posted
 * before their results arrive.
 */
package com.garvedor.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.models.Notification;
import com.garvedor.android.models.RequestResult;
import com.garvedor.android.rest.RestClient;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MageFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Rasterizes a drawable resource for use as a large icon. A bitmap drawable returns its own
     * bitmap. A vector drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size, so a
     * 96×96 px vector gives a 96×96 bitmap. Any other drawable type yields null, which the caller
     * passes straight to setLargeIcon.
     */
    private static Bitmap loadBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            VectorDrawable vector = (VectorDrawable) drawable;
            Bitmap bitmap = Bitmap.createBitmap(vector.getIntrinsicWidth(), vector.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before drawing; a drawable's default bounds are empty, and the
            // bitmap would stay blank.
            vector.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vector.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Called when a message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public final void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        // Collect the string entries of the message data, skipping the reserved keys.
        if (remoteMessage.data == null) {
            // Storing the map on the message means later reads see the same entries. Bundle values
            // that are not Strings are dropped.
            remoteMessage.data = new ArrayMap<>();
            for (String key : remoteMessage.bundle.keySet()) {
                Object value = remoteMessage.bundle.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        remoteMessage.data.put(key, stringValue);
                    }
                }
            }
        }
        final Map<String, String> data = remoteMessage.data;

        // Only the presence of the key matters, not its value. This check comes first, so a sync
        // message returns before any version is saved or any notification is shown.
        if (data.containsKey("sync")) {
            DisplayUtils.startSync(this);
            return;
        }

        if (data.containsKey("version")) {
            // This is saved before the spam-list check, so an update_spam_list message can still
            // carry a version.
            Preferences.putString("update_app_version", data.get("version"));
        }

        // The value must match exactly. A matching message refreshes the spam list and posts no
        // notification.
        if (data.containsKey("type") && data.get("type").equals("update_spam_list")) {
            new SpamManager(this).updateSpamList();
            return;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_logo);

        // Set the color associated with the notification.
        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));

        // Set sound for the notification.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(defaultSoundUri);

        // Dismiss notification once the user touches it.
        notificationBuilder.setAutoCancel(true);

        // A *_key entry wins over the literal title or text; it is resolved as a string resource
        // name through DisplayUtils. If neither entry is present, the title or text is null.
        notificationBuilder.setContentTitle(data.containsKey("title_key") ? getString(DisplayUtils.getStringResourceId(this, data.get("title_key"))) : data.get("title"));
        notificationBuilder.setContentText(data.containsKey("text_key") ? getString(DisplayUtils.getStringResourceId(this, data.get("text_key"))) : data.get("text"));

        // An empty link counts as absent. Both branches use request code 0 with
        // FLAG_UPDATE_CURRENT, so notifications whose intents match under Intent.filterEquals
        // (same action and URI) share one PendingIntent.
        if (data.containsKey("link") && !data.get("link").equals("")) {
            notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("link"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // The fallback opens a fixed app URI and, unlike the link branch, adds no task flags.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(Intent.ACTION_VIEW, Uri.parse("mage://main?tab=0")), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Only the "update" and "announcement" types get a large icon; every other type shows
        // none.
        if (data.containsKey("type") && data.get("type").equals("update")) {
            notificationBuilder.setLargeIcon(loadBitmap(this, R.drawable.notification_update_icon));
        } else if (data.containsKey("type") && data.get("type").equals("announcement")) {
            notificationBuilder.setLargeIcon(loadBitmap(this, R.drawable.notification_announcement_icon));
        }

        // Update notifications if server tells us to.
        if (data.containsKey("refresh_notifications") && data.get("refresh_notifications").equals("true")) {
            // This runs for any message type whose refresh_notifications value is exactly "true".
            final NotificationDao notificationDao = NotificationDao.getInstance(getApplicationContext());

            // Read the newest stored notification.
            SQLiteDatabase database = notificationDao.helper.getReadableDatabase();
            String[] columns = {"id", "title", "text", "link", "created_time"};
            Notification lastNotification = null;
            // Sorting by id descending with a limit of "1" returns the newest stored row. An empty
            // table leaves lastNotification null.
            Cursor cursor = database.query("notifications", columns, null, null, null, null, "id desc", "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    long createdTime = cursor.getLong(cursor.getColumnIndex("created_time"));
                    lastNotification = new Notification(id, title, text, link, createdTime);
                }
                cursor.close();
            }

            // The server is asked for notifications newer than this id. A fresh install with
            // nothing stored sends 0; if the newest row has id 42, it sends 42.
            long lastId = 0;
            if (lastNotification != null)
                lastId = lastNotification.id;

            // The call is queued asynchronously. Each returned notification is saved through the
            // dao in list order, and on failure nothing is stored.
            Call<List<Notification>> notificationCall = RestClient.getApi(getApplicationContext()).getNotifications(lastId);
            notificationCall.enqueue(new Callback<List<Notification>>() {
                @Override
                public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                    if (response.isSuccessful()) {
                        List<Notification> notifications = response.body();
                        if (notifications != null && notifications.size() > 0) {
                            for (int i = 0; i <= notifications.size() - 1; i++) {
                                Notification notification = notifications.get(i);
                                notificationDao.saveNotification(notification);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Notification>> call, Throwable t) {

                }
            });
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The counter goes up by one per "response" message and starts from 0 when unset.
        if (data.containsKey("type") && data.get("type").equals("response")) {
            Preferences.putInt("unread_outgoing_req_count", Preferences.getInt("unread_outgoing_req_count", 0) + 1);
        }

        if (data.containsKey("type") && data.get("type").equals("request")) {
            // On success, the cached incoming and outgoing request lists are replaced with the
            // server's lists, stored as JSON strings. On an unsuccessful response or a failure,
            // the old cache stays.
            Call<RequestResult> requestsCall = RestClient.getApi(this).getRequests();
            requestsCall.enqueue(new Callback<RequestResult>() {
                @Override
                public void onResponse(Call<RequestResult> call, Response<RequestResult> response) {
                    if (response.isSuccessful()) {
                        RequestResult requests = response.body();
                        Gson gson = new GsonBuilder().create();
                        Preferences.putString("request_incoming", gson.toJson(requests.incomings));
                        Preferences.putString("request_outgoing", gson.toJson(requests.outgoings));
                    }
                }

                @Override
                public void onFailure(Call<RequestResult> call, Throwable t) {

                }
            });
        }

        // The id is the current time in milliseconds cast to int (its low 32 bits). Each message
        // therefore normally gets a new id and is added beside earlier notifications rather than
        // replacing them.
        notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
    }
}
