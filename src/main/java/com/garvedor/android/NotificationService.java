/*
 * Listens to posted status-bar notifications and cancels some from two listed packages. It cancels
 * clearable ones with id 1 or 6001, or, on Lollipop and later, ones whose group key contains
 * "MISSEDCALL". On connect it also sweeps the notifications already showing. A static flag tracks
 * connection for isConnected.
 */
package com.garvedor.android;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationService extends NotificationListenerService {
    /**
     * This flag is set on connect and cleared on disconnect. It is static, so callers can check it
     * without a service instance.
     */
    static private boolean connected = false;

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        processNotification(sbn);
    }

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        connected = false;
    }

    @Override
    public void onListenerConnected() {
        connected = true;

        super.onListenerConnected();

        try {
            // This processes the notifications already showing at connect time, not just new ones.
            // Any exception during the sweep stops the service.
            for (StatusBarNotification sbn : getActiveNotifications()) {
                processNotification(sbn);
            }
        } catch (Exception e) {
            stopSelf();
        }
    }

    private void processNotification(StatusBarNotification sbn) {
        if (!sbn.getPackageName().equals("com.android.server.telecom") && !sbn.getPackageName().equals("com.android.number"))
            return;

        if (!sbn.isClearable())
            return;

        // Only the two fixed ids are cancelled here.
        if (sbn.getId() == 1 || sbn.getId() == 6001) {
            dismissNotification(sbn);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Group keys are only available from Lollipop onward.
            if (sbn.getGroupKey().contains("MISSEDCALL")) {
                dismissNotification(sbn);
            }
        }
    }

    private void dismissNotification(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The key-based cancel needs Lollipop; older versions cancel by package, tag and id.
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }
}
