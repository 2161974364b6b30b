package com.garvedor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.garvedor.android.database.ContactDao;
import com.garvedor.android.database.ContactNameDao;
import com.garvedor.android.database.ContactsDatabaseHelper;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.SpammerStore;
import com.garvedor.android.database.SpamListStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Shared set-up for the calls tests: fresh statics per test, phone-state intents, looper waits. */
final class CallsTestSupport {
    private CallsTestSupport() {
    }

    /** Static state that outlives a Robolectric test: database singletons and the call pipeline's statics. */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ContactsDatabaseHelper.class, ContactDao.class, ContactNameDao.class,
                FilterDao.class, NotificationDao.class, SpamListStore.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(SpammerStore.class, "mInstance", null);
        setStatic(CallService.class, "ringerModeBackup", -1);
        setStatic(NotificationService.class, "connected", false);
        setStatic(CallDialogActivity.class, "adView", null);
        setStatic(CallDialogActivity.class, "adLoaded", false);
        CallReceiver.lastState = TelephonyManager.EXTRA_STATE_IDLE;
        CallService.clearBlockedCalls();
        CallService.clearMissedCalls();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Intent phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        return number == null ? intent : intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds (server replies arrive there), at most ~10 s. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }

    /** The next started activity of the given class (others started before it are skipped), or null. */
    static Intent started(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) return intent;
        }
        return null;
    }

    /** A call log whose newest row has the given type (3 = missed). */
    public static final class CallLogProvider extends QueryOnlyProvider {
        static int type = CallLog.Calls.MISSED_TYPE;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.TYPE});
            cursor.addRow(new Object[]{1, type});
            return cursor;
        }
    }
}
