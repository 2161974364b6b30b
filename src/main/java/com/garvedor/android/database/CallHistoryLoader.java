/*
 * Loads the device call log and hands grouped history entries to a callback on the UI thread. run
 * first decodes the JSON snapshot stored under "call_history_cache" and delivers it at once. It
 * then queries CallLog, filtered by callType, newest first and capped at limit rows. Each row
 * becomes a HistoryData: consecutive calls with the same number, type and day are merged, and
 * LookupCache's static name and number indexes are rebuilt along the way. Finally the first 40
 * entries are saved as the new snapshot, the full list is delivered, and new missed calls are
 * marked read.
 */
package com.garvedor.android.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;

import com.garvedor.android.R;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.LookupCache.CallHistoryCallback;
import com.garvedor.android.database.LookupCache.CallHistoryResult;
import com.garvedor.android.models.HistoryData;
import com.garvedor.android.models.UserData;
import com.garvedor.android.widgets.HistoryFilterPopup.FilterMode;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CallHistoryLoader implements Runnable {
    final Activity activity;
    final CallHistoryCallback callback;
    final int callType;
    final int limit;

    /**
     * limit is always 300, whatever the caller passes; filterMode must be one of the FilterMode
     * constants.
     */
    CallHistoryLoader(Activity activity, CallHistoryCallback callHistoryCallback, int filterMode){
        this.activity = activity;
        callback = callHistoryCallback;
        callType = filterMode;
        limit = 300;
    }
    
    @Override
    public final void run(){
        final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
        try{
            // A missing or malformed snapshot only skips this early delivery, because any
            // exception is swallowed and the fresh query below still runs.
            ArrayList cachedHistory = gson.fromJson(Preferences.getString("call_history_cache", null), new com.google.gson.reflect.TypeToken<ArrayList<HistoryData>>(){}.getType());
            final CallHistoryResult result = new CallHistoryResult(cachedHistory);
            result.loaded = true;
            // With a null activity the callback is never invoked, although the snapshot is still
            // rewritten at the end.
            if(activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onHistoryLoaded(result);
                    }
                });
            }
        }catch(Exception ignored){}
        final ArrayList<HistoryData> history = new ArrayList<>();
        ArrayList<HistoryData> recentHistory = new ArrayList<>();
        // The countryiso column is requested only on Lollipop and later, and the read at the
        // matching check further down uses the same condition, so a column absent from the
        // projection is never read.
        String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new String[]{"_id", "number", "type", "date", "duration", "countryiso"} : new String[]{"_id", "number", "type", "date", "duration"};
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(LookupCache.context);

        // callType holds one of the FilterMode constants
        Cursor query;
        if(callType == FilterMode.INCOMING){
            // The sort order also carries the row cap, becoming "date desc limit 300".
            query = LookupCache.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, "type=1", null, "date desc limit "+String.valueOf(limit));
        }else if(callType == FilterMode.OUTGOING){
            query = LookupCache.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, "type=2", null, "date desc limit "+String.valueOf(limit));
        }else if(callType == FilterMode.MISSED){
            query = LookupCache.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, "type=3", null, "date desc limit "+String.valueOf(limit));
        }else if(callType == FilterMode.REJECTED){
            // REJECTED selects rows that are neither type 2 nor type 3 and whose duration is zero.
            query = LookupCache.context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, "type!=2 and type!=3 and duration= 0", null, "date desc limit "+String.valueOf(limit));
        }else{
            query = LookupCache.context.getContentResolver().query(CallLog.Calls.CONTENT_URI,projection, null, null, "date desc limit "+String.valueOf(limit));
        }
        // One Matcher is reused for every row via reset; the pattern removes the combining marks
        // that NFD decomposition splits off letters.
        final Matcher matcher = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher("");
        if(query != null && query.getCount() > 0){
            // The shared indexes are cleared only when rows came back, so an empty or null query
            // leaves their earlier contents in place.
            LookupCache.historyByName.clear();
            LookupCache.historyByNumber.clear();
            Hashtable<String, HistoryData> historyByKey = new Hashtable<>();
            String dateFormatted = "";
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            Calendar today = Calendar.getInstance();
            Date date = null;
            int lastType = -1;
            PhoneNumber lastNumber = null;
            String lastdateFormatted = "";
            while(query.moveToNext()) {
                long lngId = query.getLong(query.getColumnIndex("_id"));
                String number = query.getString(query.getColumnIndex("number"));
                int type = query.getInt(query.getColumnIndex("type"));
                long lngDate = query.getLong(query.getColumnIndex("date"));
                long duration = query.getLong(query.getColumnIndex("duration"));
                Date rawDate = new Date(lngDate);
                String format = dateInstance.format(rawDate);
                String countryIso = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? query.getString(query.getColumnIndex("countryiso")):null;
                if(number != null) {
                    // The day label is recomputed only when the medium date string differs from
                    // the previous row's. It is R.string.today, R.string.yesterday, or a "dd MMM"
                    // form such as "05 Mar" for older calls.
                    if(!lastdateFormatted.equals(format)){
                        Calendar callDay = Calendar.getInstance();
                        callDay.setTime(rawDate);
                        if(today.get(Calendar.YEAR) == callDay.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == callDay.get(Calendar.DAY_OF_YEAR)){
                            dateFormatted = LookupCache.context.getString(R.string.today);
                        }else if(yesterday.get(Calendar.YEAR) == callDay.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == callDay.get(Calendar.DAY_OF_YEAR)){
                            dateFormatted = LookupCache.context.getString(R.string.yesterday);
                        }else{
                            dateFormatted = new SimpleDateFormat("dd MMM", Locale.getDefault()).format(rawDate);
                        }
                    }
                    String format2 = timeFormat.format(rawDate);
                    PhoneNumber phoneNumber = countryIso != null ? new PhoneNumber(number, countryIso) :new PhoneNumber(number);
                    // An E.164 key lets different spellings of one number share a single
                    // historyByKey entry; numbers that are not possible fall back to the raw
                    // string.
                    String numberKey = phoneNumber.isPossibleNumber() ? phoneNumber.getE164Number() : number;
                    boolean sameDay = false;
                    // For the first row date is null, so sameDay stays false and a new entry is
                    // always started.
                    if(date != null){
                        Calendar calendar2 = Calendar.getInstance();
                        Calendar calendar3 = Calendar.getInstance();
                        calendar2.setTime(rawDate);
                        calendar3.setTime(date);
                        if(calendar2.get(Calendar.YEAR)== calendar3.get(Calendar.YEAR) && calendar2.get(Calendar.DAY_OF_YEAR)== calendar3.get(Calendar.DAY_OF_YEAR)){
                            sameDay = true;
                        }else{
                            sameDay = false;
                        }
                    }
                    // consecutive calls of the same number and type on the same day are grouped
                    if(lastNumber != null && lastNumber.equals(phoneNumber) && lastType == type && sameDay){
                        HistoryData lastData = history.get(history.size() - 1);
                        lastData.count++;
                        lastData.addCallLogId(lngId);
                    }else{
                        HistoryData historyData;
                        if(historyByKey.containsKey(numberKey)){
                            HistoryData historyData2 = historyByKey.get(numberKey);
                            // A non-adjacent repeat of a known number copies the first entry built
                            // for that number, avoiding repeated cache lookups, but takes this
                            // row's PhoneNumber.
                            historyData = new HistoryData(historyData2);
                            historyData.ready = historyData2.ready;
                            historyData.setNumber(phoneNumber);
                        }else{
                            // These raw values skip the user cache and the contact fill and are
                            // marked ready immediately.
                            if(number.equals("-1") || number.equals("-2") || number.equals("0")|| phoneNumber.getE164Number().equals("0")){
                                UserData userData2 = new UserData();
                                userData2.setNumber(phoneNumber);
                                historyData = new HistoryData(userData2);
                                historyData.ready = true;
                            }else{
                                // A cached user makes the entry ready; otherwise a bare UserData
                                // with spam flags is used and ready is left unset.
                                UserData cachedUser = LookupCache.getCachedUser(phoneNumber);
                                if(cachedUser != null){
                                    historyData = new HistoryData(cachedUser);
                                    historyData.ready = true;
                                }else{
                                    UserData userData = new UserData();
                                    userData.setNumber(phoneNumber);
                                    LookupCache.applySpamFlags(userData);
                                    historyData = new HistoryData(userData);
                                }
                                ContactCache.fillFromCache(historyData);
                            }
                            // Only the first entry built for a key is stored here, and later
                            // repeats copy it.
                            historyByKey.put(numberKey, historyData);
                        }
                        historyData.originalNumber = number;
                        historyData.addCallLogId(lngId);
                        historyData.time = format2;
                        historyData.dateFormatted = dateFormatted;
                        // Zero-length calls leave duration untouched.
                        if(duration > 0){
                            historyData.duration = "("+ DisplayUtils.formatDuration(LookupCache.context, duration)+")";
                        }
                        historyData.type = type;
                        history.add(historyData);
                        // Rows arrive newest first, so the snapshot keeps the 40 most recent
                        // entries.
                        if(recentHistory.size() < 40){
                            recentHistory.add(historyData);
                        }
                        matcher.reset(Normalizer.normalize(historyData.getName().replaceAll("İ", "i").replaceAll("[Iı]", "i"), Normalizer.Form.NFD));
                        String key = matcher.replaceAll("").toLowerCase();
                        // Only the first, and therefore newest, entry for each name or number key
                        // is kept.
                        if(!LookupCache.historyByName.containsKey(key)){
                            LookupCache.historyByName.put(key, historyData);
                        }
                        if(!LookupCache.historyByNumber.containsKey(historyData.getNumber().getE164Number())){
                            LookupCache.historyByNumber.put(historyData.getNumber().getE164Number(), historyData);
                        }

                    }
                    // Rows with a null number never reach this point, so they neither create
                    // entries nor break a running group.
                    date = rawDate;
                    lastNumber = phoneNumber;
                    lastType = type;
                    lastdateFormatted = format;
                }
            }
        }
        if(query != null){
            query.close();
        }

        // This also runs when the query was null or empty, and then it overwrites the snapshot
        // with an empty list.
        Preferences.putString("call_history_cache", gson.toJson(recentHistory));
        // The callback can fire twice, first with the cached snapshot and then with this fresh
        // list.
        final CallHistoryResult result2 = new CallHistoryResult(history);
        if(activity != null){
            activity.runOnUiThread(new Runnable(){
                @Override
                public final void run() {
                    callback.onHistoryLoaded(result2);
                }
            });
        }
        // mark new missed calls as read
        ContentValues contentValues = new ContentValues();
        contentValues.put("new", Integer.valueOf(0));
        contentValues.put("is_read", Integer.valueOf(1));
        try{
            // Any exception from the update is ignored; the fresh list has already been handed off
            // by then.
            LookupCache.context.getContentResolver().update(CallLog.Calls.CONTENT_URI, contentValues, "new = 1 AND type = ?", new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE)});
        }catch(Exception ignored){}
    }
}
