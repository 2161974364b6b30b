/*
 * Watches phone-state and outgoing-call broadcasts, then blocks or silences calls from numbers in
 * the local filter and spammer tables (or from callers with no number), shows a caller popup,
 * looks the caller up and posts blocked, missed-call and prompt notifications. The registered
 * receiver and onStartCommand both feed handleIntent, which moves through RINGING, OFFHOOK and
 * IDLE using instance fields that carry one call's state between broadcasts. IDLE resets most of
 * those fields at once and leaves currentNumber, currentUser and wasBlocked for runnables that run
 * later. Static label lists collect notification lines across calls until a notification's click
 * or dismiss action, or a static clear method, empties them. lookupCaller fills currentUser, which
 * the delayed IDLE work and MissedCallNotifier read afterwards.
 */
package com.garvedor.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.android.internal.telephony.ITelephony;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.database.FilterDao;
import com.garvedor.android.database.SpamListStore;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.models.SpamNumber;
import com.garvedor.android.models.UserData;
import com.garvedor.android.rest.RestClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Not bound; it is driven by started intents and by the receiver registered in onCreate, and all
 * of its per-call state lives in the fields below.
 */
public class CallService extends Service {
    /**
     * Set to true at the end of onCreate and back to false in onDestroy, so isServiceRunning
     * reports whether an instance currently exists.
     */
    private static boolean running = false;

    public static boolean isServiceRunning(){
        return running;
    }

    TelephonyManager telephonyManager;
    CallerPopup callerPopup;

    /**
     * A value of -1 means no ringer mode is saved. Silencing a call stores the old mode here, and
     * IDLE of a non-outgoing call restores it and resets the value to -1.
     */
    private static int ringerModeBackup = -1;
    /**
     * Time in epoch milliseconds. While the current time is earlier than this, handleIntent drops
     * every intent, including the notification click and dismiss actions.
     */
    private static long blockUntil = 0;
    /**
     * Newest first, because entries are inserted at index 0. Each line becomes one inbox line of
     * the blocked-call notification.
     */
    private static ArrayList<String> blockedCallLabels = new ArrayList<String>();
    /**
     * Kept in step with missedCallNumbers: both get an entry at index 0 together and are cleared
     * together, so index i in one list refers to the same call as index i in the other.
     */
    private static ArrayList<String> missedCallLabels = new ArrayList<String>();
    private static ArrayList<String> missedCallNumbers = new ArrayList<String>();
    /**
     * Starts at IDLE, so an IDLE broadcast that arrives before any other state is treated as a
     * repeat and dropped.
     */
    String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    /**
     * Set only when an incoming call goes off-hook. Zero means the call was never answered, and
     * IDLE then reports a duration of 0.
     */
    long callStartTime;
    private com.squareup.picasso.Picasso imageLoader;
    /**
     * Set by the outgoing-call broadcast, by ringing, or by off-hook with a number. It is null for
     * callers without a number, and IDLE does not clear it, so it stays until the next call
     * overwrites it.
     */
    PhoneNumber currentNumber;
    /**
     * Filled by lookupCaller and cleared by the runnables that IDLE posts.
     */
    UserData currentUser = null;
    boolean isSpam = false;
    boolean isOutgoing = false;
    boolean wasConnected = false;
    /**
     * Cleared only inside the delayed IDLE runnables, because the missed-call check reads it after
     * the other flags have already been reset.
     */
    boolean wasBlocked = false;
    /**
     * Lets OFFHOOK tell an answered incoming call from a call the user placed.
     */
    boolean wasRinging = false;
    /**
     * Repeated OFFHOOK broadcasts are not filtered by lastState, so this flag stops the off-hook
     * work from running more than once per call.
     */
    boolean callHandled = false;

    ContentResolver contentResolver;
    String logTag = "callService";
    private BroadcastReceiver callReceiver;
    private ClipboardListener clipboardListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The same Picasso instance is used later by MissedCallNotifier.loadAvatar.
        imageLoader = com.squareup.picasso.Picasso.with(getApplicationContext());
        callerPopup = new CallerPopup(this);

        contentResolver = getContentResolver();

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Both the phone-state and outgoing-call broadcasts are passed to the same handler as
        // service-started intents.
        callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CallService.this.handleIntent(intent);
            }
        };

        super.onCreate();

        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        callFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // The maximum priority puts this receiver first among receivers of ordered broadcasts such
        // as the outgoing-call one.
        callFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(callReceiver, callFilter);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardListener = new ClipboardListener(this, clipboard);
        // The same listener instance has to be passed to removePrimaryClipChangedListener in
        // onDestroy.
        clipboard.addPrimaryClipChangedListener(clipboardListener);

        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action, such as the null intent a sticky restart delivers, are
        // skipped. The notification click and dismiss actions arrive here through
        // PendingIntent.getService.
        if(intent != null && intent.getAction() != null) handleIntent(intent);
        return START_STICKY;
    }

    /**
     * Dispatches on the intent's action first: an outgoing number or a notification action. It
     * then dispatches on the "state" extra to RINGING, OFFHOOK or IDLE handling. Notification
     * intents carry no state extra, so they stop after their action block.
     */
    private void handleIntent(Intent intent){
        // make sure app is configured, if not, do not handle intent
        if(blockUntil > System.currentTimeMillis()) return;
        // An empty registerID counts as "not configured", so no call is blocked, shown or looked
        // up.
        String registerID = Preferences.getString("registerID", "");
        if(registerID.equals("")) return;

        // intent may be null
        if(intent == null) return;

        String state = intent.getStringExtra("state");

        if(intent.getAction() != null) {
            // The outgoing broadcast arrives before the OFFHOOK state change, so the number and
            // the isOutgoing flag are already set when the OFFHOOK branch reads them.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String extraNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

                currentNumber = new PhoneNumber(extraNumber);
                isOutgoing = true;
            }
        }

        if(intent.getAction() != null) {
            // Dismissing the blocked-call notification starts a fresh list, so the next blocked
            // call shows the single-call layout again.
            if (intent.getAction().equals("com.garvedor.android.BLOCK_NOTIFICATION_DISMISS")) {
                blockedCallLabels.clear();
            }
        }
        if(intent.getAction() != null) {
            // Clicking the blocked-call notification also empties the list before the main screen
            // opens.
            if (intent.getAction().equals("com.garvedor.android.BLOCK_NOTIFICATION_CLICK")) {
                blockedCallLabels.clear();
                startActivity(new Intent(getApplicationContext(), MainActivity_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        if(intent.getAction() != null) {
            // Both missed-call lists are cleared together to keep their indexes paired.
            if (intent.getAction().equals("com.garvedor.android.MISSED_NOTIFICATION_DISMISS")) {
                missedCallLabels.clear();
                missedCallNumbers.clear();
            }
        }
        if(intent.getAction() != null) {
            if (intent.getAction().equals("com.garvedor.android.MISSED_NOTIFICATION_CLICK")) {
                // Opens the profile for a single missed number and the main screen otherwise. For
                // example, two missed calls give a size of 2, which leads to MainActivity.
                Intent startIntent = missedCallNumbers.size() == 1 && currentNumber != null
                        ? new Intent(getApplicationContext(), ProfileActivity_.class).putExtra("number", missedCallNumbers.get(0))
                        : new Intent(getApplicationContext(), MainActivity_.class);
                if(missedCallNumbers.size() != 1) startIntent = new Intent(getApplicationContext(), MainActivity_.class);
                // The lists are cleared before the activity starts, so the next missed call builds
                // a new notification from an empty list.
                missedCallLabels.clear();
                missedCallNumbers.clear();
                startActivity(startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        if (state != null) {
            // A repeated state is ignored unless it is OFFHOOK. For example, RINGING followed by
            // RINGING processes only the first, while a second OFFHOOK falls through to the
            // callHandled check.
            if(state.equals(lastState) && !state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                return;
            if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                // If the off-hook broadcast carries a number, it replaces the one kept from
                // earlier broadcasts.
                if(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null){
                    currentNumber = new PhoneNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                }
            }
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                wasRinging = true;

                String extraNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                boolean spam = false;
                boolean phonePopup = false;

                // A ringing broadcast with no number is treated as an unknown caller. That case is
                // blocked only when the unknown_number preference is on, and it gets no
                // notification, popup or lookup.
                if (extraNumber == null) {
                    // unknown caller blocking if enabled
                    currentNumber = null;
                    if(Preferences.getBoolean("unknown_number", false)){
                        incrementBadge();
                        // "reject" ends the call. Any other value silences the ringer and saves
                        // the old mode so IDLE can restore it.
                        if(Preferences.getString("protection_method", "reject").equals("reject")) {
                            endCall();
                        }else{
                            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(
                                    Context.AUDIO_SERVICE);
                            ringerModeBackup = audioManager.getRingerMode();
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                        wasBlocked = true;
                    }
                } else {
                    currentNumber = new PhoneNumber(extraNumber);
                    // Only possible numbers are checked against the lists and considered for a
                    // popup. lookupCaller below still runs for every non-null number.
                    if(currentNumber.isPossibleNumber()) {
                        isSpam = false;

                        SpamManager spamManager = new SpamManager(getApplicationContext());
                        PhoneNumber lookupNumber = currentNumber;

                        // own filters first (type 2), then the spammer list (type 1)
                        Cursor filterCursor = FilterDao.getInstance(spamManager.context).helper.getReadableDatabase()
                                .query("filters", new String[]{"id", "name", "number"}, "number = ?",
                                        new String[]{String.valueOf(lookupNumber.getLongNumber())}, null, null, null);
                        SpamNumber spamNumber = null;
                        if (filterCursor != null) {
                            if (filterCursor.getCount() > 0) {
                                filterCursor.moveToFirst();
                                String filterName = filterCursor.getString(filterCursor.getColumnIndex("name"));
                                long filterNumber = filterCursor.getLong(filterCursor.getColumnIndex("number"));
                                spamNumber = new SpamNumber(filterName, new PhoneNumber(filterNumber), 2);
                            }
                            filterCursor.close();
                        }

                        // The spammer table is consulted only when no filter matched, so a user
                        // filter's name wins over a spammer entry for the same number.
                        if (spamNumber == null) {
                            Cursor spammerCursor = SpamListStore.getInstance(spamManager.context).dbHelper.getReadableDatabase()
                                    .query("spammers", new String[]{"name", "number"}, "number = ?",
                                            new String[]{String.valueOf(lookupNumber.getLongNumber())}, null, null, null);
                            if (spammerCursor != null) {
                                if (spammerCursor.getCount() > 0) {
                                    spammerCursor.moveToFirst();
                                    String spammerName = spammerCursor.getString(spammerCursor.getColumnIndex("name"));
                                    long spammerNumber = spammerCursor.getLong(spammerCursor.getColumnIndex("number"));
                                    spamNumber = new SpamNumber(spammerName, new PhoneNumber(spammerNumber), 1);
                                }
                                spammerCursor.close();
                            }
                        }

                        if(spamNumber != null){
                            isSpam = true;

                            boolean isFilter = spamNumber.spamType == 2;

                            // Filter matches are always blocked. Spammer-list matches are blocked
                            // only while spam_protect is on, which is its default.
                            if(isFilter || Preferences.getBoolean("spam_protect", true)) {
                                wasBlocked = true;

                                if (Preferences.getBoolean("blocked_number_notify", true))
                                    showBlockedNotification(spamNumber.name, currentNumber);

                                incrementBadge();

                                if(Preferences.getString("protection_method", "reject").equals("reject")) {
                                    endCall();
                                }else{
                                    AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(
                                            Context.AUDIO_SERVICE);
                                    ringerModeBackup = audioManager.getRingerMode();
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                }

                                // spam is set only when the call is actually blocked. A listed
                                // number with spam_protect off therefore has isSpam true but spam
                                // false, and it takes the normal popup path while still being
                                // flagged in the dialog.
                                spam = true;
                            }
                        }

                        // blocked calls only get the popup when they are silenced
                        if(spam){
                            if(Preferences.getString("protection_method", "reject").equals("silent"))
                                phonePopup = true;
                        }else{
                            if(Preferences.getBoolean("incoming_call", false)){
                                if(hasContact()){
                                    AnalyticsHelper.trackEvent("incoming contact");
                                    // For callers already in the contacts, DisplayUtils decides
                                    // whether the popup appears.
                                    phonePopup = DisplayUtils.showPopupForContacts();
                                }else{
                                    AnalyticsHelper.trackEvent("incoming nocontact");
                                    phonePopup = true;
                                }
                            }
                        }
                    }

                    if(phonePopup){
                        // The popup is shown before lookupCaller, so its results can be bound into
                        // the open dialog.
                        callerPopup.showDialog(isSpam, currentNumber, 1);
                    }

                    lookupCaller("incoming");
                }
            } else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                if(callHandled)
                    return;

                // Going off-hook without a ring first means the user placed the call, even when no
                // outgoing broadcast set the flag.
                if(!wasRinging)
                    isOutgoing = true;

                if(isOutgoing){
                    // When no number is known, callHandled stays false and a later OFFHOOK
                    // broadcast is processed again.
                    if(currentNumber != null){
                        callHandled = true;

                        boolean spam = false;
                        boolean phonePopup = false;

                        if(currentNumber != null){
                            // A number whose long form is 0 gets no popup.
                            if(currentNumber.isPossibleNumber() && currentNumber.getLongNumber() != 0) {
                                if (Preferences.getBoolean("outgoing_call", false)) {
                                    if(hasContact()){
                                        AnalyticsHelper.trackEvent("outgoing contact");
                                        phonePopup = DisplayUtils.showPopupForContacts();
                                    }else{
                                        AnalyticsHelper.trackEvent("outgoing nocontact");
                                        phonePopup = true;
                                    }
                                }
                            }
                        }
                        if(phonePopup){
                            // The spam check runs only when a popup will be shown, and its result
                            // decides how the dialog is flagged.
                            SpamManager spamManager = new SpamManager(getApplicationContext());
                            spam = spamManager.isSpam(currentNumber);
                            isSpam = spam;

                            callerPopup.showDialog(spam, currentNumber, 2);

                            lookupCaller("outgoing");
                        }
                    }
                }else{
                    // An answered incoming call closes the ringing popup and starts the duration
                    // clock.
                    callHandled = true;

                    callerPopup.dismiss();

                    callStartTime = System.currentTimeMillis();
                }

                // Set for both directions, even when no number is known, so IDLE takes the
                // post-call path instead of the missed-call check.
                wasConnected = true;
            }else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                callerPopup.dismiss();

                // Restoring the ringer and reporting the duration apply only to calls not marked
                // outgoing.
                if(!isOutgoing) {
                    // restore the ringer mode
                    if (ringerModeBackup >= 0) {
                        AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(
                                Context.AUDIO_SERVICE);
                        audioManager.setRingerMode(ringerModeBackup);
                        ringerModeBackup = -1;
                    }

                    // currentUser is set only by a lookup, so only callers found as non-contacts
                    // are reported. For example, a call answered and then ended 42000 ms later
                    // sends 42000, and an unanswered call sends 0.
                    if (currentNumber != null && currentUser != null && !currentUser.isContact()) {
                        long duration = 0;
                        if (callStartTime > 0) {
                            duration = System.currentTimeMillis() - callStartTime;
                        }

                        // Neither callback does anything, so the result or failure of the report
                        // has no effect here.
                        RestClient.getApi(this).duration(currentNumber.getLongNumber(), duration).enqueue(
                                new Callback<BasicResponse>() {
                                    @Override
                                    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                                    }

                                    @Override
                                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                                    }
                                });
                    }
                }
                if(wasConnected){
                    // The runnable reads currentNumber and currentUser when it runs, 500 ms later.
                    // The resets below do not touch them.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(currentNumber != null)
                                callerPopup.launchCallActivity(currentUser, 10);
                            currentUser = null;
                        }
                    }, 500);
                }else{
                    // Runs 1000 ms later and reads the newest call-log row at that time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The sort string sorts by descending _ID and adds a LIMIT, so at most
                            // the newest row comes back.
                            Cursor query = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
                                    CallLog.Calls._ID + " DESC LIMIT 1");
                            // skipped when the call log is unavailable or the last entry has another type
                            boolean otherCallType;
                            if (query != null) {
                                int indexType = query.getColumnIndex(CallLog.Calls.TYPE);
                                // Any type other than the four values 1 to 4 counts as another
                                // type. An empty log makes moveToNext false, so otherCallType is
                                // false and processing continues.
                                otherCallType = query.moveToNext() && query.getInt(indexType) != 1
                                        && query.getInt(indexType) != 2 && query.getInt(indexType) != 3
                                        && query.getInt(indexType) != 4;
                                query.close();
                            } else {
                                otherCallType = true;
                            }

                            if(otherCallType){
                                wasBlocked = false;
                                currentUser = null;
                                return;
                            }

                            // A call that ended unanswered and was not blocked is handled as a
                            // missed call. Blocked calls skip this and only have their state
                            // cleared.
                            if(currentNumber != null && !wasBlocked) {
                                if (currentNumber != null)
                                    callerPopup.launchCallActivity(currentUser, 12);

                                // missed call notification
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    if(NotificationService.isConnected()){
                                        new MissedCallNotifier(currentUser).execute();
                                    }else{
                                        // The access_notification_push flag limits the access
                                        // prompt to a single notification.
                                        if(Preferences.getBoolean("access_notification_push", false) == false){
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            NotificationCompat.Builder builder =
                                                    new NotificationCompat.Builder(CallService.this)
                                                            .setSmallIcon(R.drawable.settings_icon_white);
                                            builder.setColor(getResources().getColor(R.color.colorPrimaryDark));
                                            builder
                                                    .setContentTitle(getString(R.string.activate_notification_access))
                                                    .setContentText(getString(R.string.activate_notification_access_text));
                                            builder.setAutoCancel(true);
                                            builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                                                    new Intent(getApplicationContext(), MainActivity_.class).putExtra("open_access_notification_remember", true), PendingIntent.FLAG_UPDATE_CURRENT));
                                            notificationManager.notify(5473274, builder.build());
                                            Preferences.putBoolean("access_notification_push", true);
                                        }
                                    }
                                }

                                // The badge counts every unblocked missed call, even when no
                                // notification was posted.
                                incrementBadge();
                            }

                            // These fields are cleared here, after their last reader has run,
                            // instead of with the immediate resets below.
                            wasBlocked = false;
                            currentUser = null;
                        }
                    }, 1000);
                }
                // These resets run at once, before either posted runnable. The runnables read only
                // currentNumber, currentUser and wasBlocked, which are left unchanged.
                isSpam = false;
                isOutgoing = false;
                wasConnected = false;
                callStartTime = 0;
                callHandled = false;
                wasRinging = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MageApplication.requestCallHistoryRefresh(CallService.this);
                    }
                }, 1000);

                // clear stale cache values
                long lastClearCache = Preferences.getLong("last_clear_cache", 0);
                // The stored time defaults to 0, which is never today, so the first IDLE clears
                // stale entries. After that, clearing happens at most once per calendar day.
                if(!DateUtils.isToday(lastClearCache)){
                    LookupCache.deleteStaleEntries();
                    Preferences.putLong("last_clear_cache", new Date().getTime());
                }
            }

            // Recorded only when handling reaches this point. The early callHandled return leaves
            // lastState as it was.
            lastState = state;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static label lists are not touched here, so they outlive this service instance.
        unregisterReceiver(callReceiver);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardListener);

        running = false;
    }

    /**
     * Looks up currentNumber's E.164 form through the contacts PhoneLookup filter, and counts any
     * matching row as a contact. A null cursor yields false. currentNumber must not be null here.
     */
    private boolean hasContact(){
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(currentNumber.getE164Number()));

        Cursor cursor = getContentResolver().query(lookupUri,
                new String[]{ContactsContract.Data.DISPLAY_NAME},
                null, null, null);

        if(cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        }
        return false;
    }

    /**
     * First tries a synchronous resolve from the phonebook or cache and binds any hit into the
     * popup at once. A network lookup follows unless the hit came from the cache. For example, a
     * phonebook hit is shown immediately and is still looked up remotely, while a cache hit ends
     * the work here.
     */
    void lookupCaller(final String callDirection) {
        // Built from the E.164 form, and captured as final for use by the asynchronous callback.
        final PhoneNumber lookupNumber = new PhoneNumber(currentNumber.getE164Number());

        LookupCache.LookupResult lookupResult = LookupCache.resolve(lookupNumber);
        if (lookupResult.user != null) {
            if (lookupResult.source.equals(LookupCache.LookupSource.PHONEBOOK)) {
                AnalyticsHelper.trackEvent("Dialog Result Phonebook");
            }else if (lookupResult.source.equals(LookupCache.LookupSource.CACHE)) {
                AnalyticsHelper.trackEvent("Dialog Result Cache");
            }

            if(lookupResult.user != null) callerPopup.stopAnimation();

            callerPopup.bindContact(lookupResult);

            currentUser = lookupResult.user;
        }

        if(lookupResult.user == null || lookupResult.source != LookupCache.LookupSource.CACHE) {
            LookupCache.lookup(lookupNumber, callDirection, new LookupCache.LookupCallback() {
                @Override
                public void onLookupResult(LookupCache.LookupResult lookupResult) {
                    // The loading animation stops whatever the result is.
                    callerPopup.stopAnimation();
                    if (lookupResult.user != null) {
                        currentUser = lookupResult.user;

                        AnalyticsHelper.trackEvent(
                                currentUser.isContact() ? "Dialog Result Found Contact" : "Dialog Result Found NoContact");

                        callerPopup.bindContact(lookupResult);

                        // rate notification test
                        if (!Preferences.getBoolean("rate", false) && !isOutgoing) {
                            if (!currentUser.getName().equals("") && !currentUser.isContact()) {
                                Preferences.putLong("callerFoundCount", Preferences.getLong("callerFoundCount", 0) + 1);
                                if (Preferences.getLong("callerFoundCount", 0) == 2) {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    NotificationCompat.Builder builder =
                                            new NotificationCompat.Builder(CallService.this)
                                                    .setSmallIcon(R.drawable.rate);
                                    builder.setColor(getResources().getColor(R.color.colorPrimaryDark));
                                    builder
                                            .setContentTitle(getString(R.string.rate_title))
                                            .setContentText(getString(R.string.rate_text, getString(R.string.app_name)));
                                    builder.setAutoCancel(true);
                                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT));
                                    notificationManager.notify(5473471, builder.build());
                                }
                            }
                        }
                    } else if (lookupResult.source == LookupCache.LookupSource.CONNECTION_ERROR) {
                        AnalyticsHelper.trackEvent("Call Dialog Connection Error");

                        // The battery-optimization prompt appears at most once, through the
                        // displayedForBatterOptimizations flag, and only where the platform
                        // supports the setting and the app is not already exempt.
                        if (DisplayUtils.supportsBatteryOptimizations(CallService.this) && !DisplayUtils.isIgnoringBatteryOptimizations(CallService.this)) {
                            if (!Preferences.getBoolean("displayedForBatterOptimizations", false)) {
                                Preferences.putBoolean("displayedForBatterOptimizations", true);
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder builder =
                                        new NotificationCompat.Builder(CallService.this)
                                                .setSmallIcon(R.drawable.settings_icon_white);
                                builder.setColor(getResources().getColor(R.color.colorPrimaryDark));
                                builder
                                        .setContentTitle(getString(R.string.power_saving))
                                        .setContentText(getString(R.string.power_saving_activate));
                                builder.setAutoCancel(true);
                                builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                                        new Intent(getApplicationContext(), MainActivity_.class).putExtra("open_battery_optimizations", true), PendingIntent.FLAG_UPDATE_CURRENT));
                                notificationManager.notify(5473275, builder.build());
                            }
                        }

                        // A placeholder user showing the formatted number keeps currentUser
                        // non-null for the later launchCallActivity and duration report.
                        currentUser = new UserData();
                        currentUser.setName(lookupNumber.getFormattedNumber());
                        currentUser.setNumber(lookupNumber);

                        // show the default avatar and the connection error in the open popup
                        CallerPopup popup = callerPopup;
                        // The dialog view exists only while the popup is open. Without it, only
                        // currentUser is updated.
                        if (popup.dialogView != null) {
                            CallOverlayView view = popup.dialogView;
                            view.imageLoader.load(R.drawable.profile_image_62x62).placeholder(R.drawable.profile_image_62x62)
                                    .error(R.drawable.profile_image_62x62).into(view.pictureView, null);
                            view.numberText.setText(R.string.connection_error);
                        }
                    } else {
                        // Nothing is bound in this case, so the popup keeps whatever the
                        // synchronous resolve put there, if anything.
                        AnalyticsHelper.trackEvent("Call Dialog Result Not Found");
                    }
                }
            });
        }
    }

    // missed call notification class
    public final class MissedCallNotifier extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The caller found for the missed call, or null. It is used for the display name and the
         * avatar.
         */
        private UserData user;

        public MissedCallNotifier(UserData user){
            this.user = user;
        }

        @Override
        protected Bitmap doInBackground(final Void... params) {
            return loadAvatar();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            String callerDescription;

            String callerName = user != null && !user.getName().equals("") ? user.getName() : "";
            String number = currentNumber.getFormattedNumber();
            callerDescription = callerName;

            // On these older versions, the notification is only for named callers who are not
            // contacts.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // older versions only notify for named callers that are not contacts
                if(user == null) return;
                if(user.isContact()) return;
                if(user.getName().equals("")) return;
            }

            // With a name the label looks like prefix, name, then the number in brackets. Without
            // a name it is the prefix followed by the number.
            String missedString = !callerDescription.equals("") ? (DisplayUtils.getLabelPrefix() + " " + callerDescription + " (" + number + ")") : (DisplayUtils.getLabelPrefix() + " " + number);

            // Inserted at the front of both lists together, which keeps the pairing by index that
            // the click handler and the loop below depend on.
            missedCallLabels.add(0, missedString);
            missedCallNumbers.add(0, currentNumber.getE164Number());

            boolean sameCaller = false;

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.missed_call_big);
            builder.setColor(getResources().getColor(R.color.colorPrimaryDark));
            builder.setAutoCancel(true);
            builder.setCategory("call");
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setOnlyAlertOnce(true);
            builder.setContentTitle(getString(R.string.missed_call));

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String text = "";
            // A single missed call gets call and SMS actions built from tel: and sms: URIs of the
            // formatted number.
            if(missedCallLabels.size() == 1){
                builder.setContentTitle(getString(R.string.missed_call));
                if(callerDescription.equals("")){
                    builder.setContentText(number);
                    inboxStyle.addLine(number);
                }else{
                    builder.setContentText(callerDescription + " (" + number + ")");
                    inboxStyle.addLine(callerDescription + " (" + number + ")");
                }
                text = getString(R.string.missed_call);
                inboxStyle.setBigContentTitle(text);
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + number));
                PendingIntent callPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, callIntent, 0);
                Intent smsIntent = new Intent();
                smsIntent.setAction(Intent.ACTION_VIEW);
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                smsIntent.setData(Uri.parse("sms:" + number));
                PendingIntent smsPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, smsIntent, 0);
                builder.addAction(
                        R.drawable.call_white, getString(R.string.call).toUpperCase(), callPendingIntent);
                builder.addAction(
                        R.drawable.sms_white, getString(R.string.message).toUpperCase(), smsPendingIntent);
                if(bitmap != null) builder.setLargeIcon(bitmap);
            }else{
                builder.setContentTitle(getString(R.string.missed_call));

                // With several missed calls, the text shows the count, and the inbox lists every
                // label, newest first.
                builder.setContentText(getString(R.string.missed_calls, String.valueOf(missedCallNumbers.size())));
                text = getString(R.string.missed_calls, String.valueOf(missedCallNumbers.size()));
                inboxStyle.setBigContentTitle(text);

                String lastNumber = missedCallNumbers.get(0);
                sameCaller = true;
                // Compares each number with the one before it. For example, the numbers A, A, B
                // end with sameCaller false, so no large icon is set.
                for(int i = 0; i < missedCallLabels.size(); i++){
                    inboxStyle.addLine(missedCallLabels.get(i));
                    if(!lastNumber.equals(missedCallNumbers.get(i))) sameCaller = false;
                    lastNumber = missedCallNumbers.get(i);
                }
                if(bitmap != null && sameCaller == true) builder.setLargeIcon(bitmap);
            }

            builder.setStyle(inboxStyle);

            // Click and dismiss are routed back into this service as actions that handleIntent
            // handles, and both clear the two lists.
            builder.setContentIntent(PendingIntent.getService(getApplicationContext(), 0, new Intent(
                    getApplicationContext(), CallService.class).setAction("com.garvedor.android.MISSED_NOTIFICATION_CLICK"), 0));
            builder.setDeleteIntent(PendingIntent.getService(getApplicationContext(), 0, new Intent(
                    getApplicationContext(), CallService.class).setAction("com.garvedor.android.MISSED_NOTIFICATION_DISMISS"), 0));

            // A fixed ID, so each new missed call replaces the previous notification with the full
            // list.
            notificationManager.notify(5473273, builder.build());
        }

        /**
         * Tries the thumbnail URL first and falls back to the contact photo only when the
         * thumbnail is empty. Any load failure returns null, which leaves out the large icon.
         */
        private Bitmap loadAvatar(){
            if(user != null) {
                if (!user.getThumb().equals("")) {
                    // load user avatar from thumb url if available
                    try {
                        return imageLoader.load(user.getThumb()).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!user.getContactPhotoUri().equals("")) {
                    // load user avatar from contacts photo uri if available
                    try {
                        return imageLoader.load(user.getContactPhotoUri()).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Adds the new label to the front of blockedCallLabels and redraws one notification under a
     * fixed ID. The title is singular for one entry and shows the count for more. The inbox lists
     * every accumulated label.
     */
    private void showBlockedNotification(String name, PhoneNumber number){
        // A null number gives a label with only the prefix and the name.
        String blockedString = number != null ? (DisplayUtils.getLabelPrefix() + " " + name + " (" + number.getFormattedNumber() + ")") : (DisplayUtils.getLabelPrefix() + " " + name);
        blockedCallLabels.add(0, blockedString);
        String notifString = "";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.block_white);
        builder.setColor(getResources().getColor(R.color.red));
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        if(blockedCallLabels.size() == 1){
            builder.setContentTitle(getString(R.string.call_blocked, getString(R.string.app_name)));
            builder.setContentText(blockedCallLabels.get(0));
            notifString = (getString(R.string.call_blocked, getString(R.string.app_name)));
        }else{
            builder.setContentTitle(getString(R.string.calls_blocked, getString(R.string.app_name)));

            builder.setContentText(getString(R.string.calls_blocked_with_count, String.valueOf(blockedCallLabels.size())));
            notifString = (getString(R.string.calls_blocked_with_count, String.valueOf(blockedCallLabels.size())));
        }

        inboxStyle.setBigContentTitle(notifString);
        for(int i = 0; i < blockedCallLabels.size(); i++){
            inboxStyle.addLine(blockedCallLabels.get(i));
        }

        builder.setStyle(inboxStyle);

        // Click and dismiss come back through onStartCommand as actions that clear
        // blockedCallLabels.
        builder.setContentIntent(PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), CallService.class).setAction("com.garvedor.android.BLOCK_NOTIFICATION_CLICK"), 0));
        builder.setDeleteIntent(PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), CallService.class).setAction("com.garvedor.android.BLOCK_NOTIFICATION_DISMISS"), 0));

        notificationManager.notify(5473272, builder.build());
    }

    /**
     * On API 28 and above this uses TelecomManager.endCall. Below that it calls endCall through
     * the getITelephony method obtained by reflection. Any exception is swallowed, and the caller
     * still marks the call as blocked.
     */
    private void endCall(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
                return;
            }

            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            com.android.internal.telephony.ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
            telephonyService.getClass().getMethod("endCall").invoke(telephonyService);

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reads the stored count, adds one and shows it on the launcher badge. The new count is stored
     * even when the launcher does not support badges.
     */
    private void incrementBadge(){
        int badgeCount = Preferences.getInt("badge_count", 0);
        badgeCount += 1;
        try {
            ShortcutBadger.applyCountOrThrow(getApplicationContext(), badgeCount);
        } catch (ShortcutBadgeException e){
            // ignore
        }
        Preferences.putInt("badge_count", badgeCount);
    }

    /**
     * Gives other code a way to empty the blocked-call lines without a notification intent.
     */
    public static void clearBlockedCalls(){
        blockedCallLabels.clear();
    }

    /**
     * Clears both missed-call lists together so their indexes stay paired.
     */
    public static void clearMissedCalls(){
        missedCallNumbers.clear();
        missedCallLabels.clear();
    }

    /**
     * The number of missed-call entries collected since the last clear, with repeated calls from
     * one number counted separately.
     */
    public static int getMissedCallCount(){
        return missedCallNumbers.size();
    }
}
