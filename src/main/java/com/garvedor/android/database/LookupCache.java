/*
 * Caches caller-identity lookups for phone numbers, serving a number from the local contacts
 * database while its row is at most seven days old and otherwise asking the REST API, then storing
 * results with spam flags applied. Single lookups use an asynchronous search call. Per-number
 * listeners are gathered in a shared map keyed by E.164 number and answered together by one bulk
 * request once 500 ms pass with no new listener. In-memory history maps can be searched by number
 * substring or by word-prefix name match. setContext must run before any method that reaches a DAO
 * or the API, since all of them read the static context.
 */
package com.garvedor.android.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.models.HistoryData;
import com.garvedor.android.models.UserData;
import com.garvedor.android.rest.RestClient;

import retrofit2.Response;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class LookupCache {
    /**
     * Read by every DAO and API call in this class; null until setContext runs.
     */
    static Context context;
    /**
     * Read here only by searchHistory, which matches normalized query words against these keys as
     * stored.
     */
    static ConcurrentHashMap<String, HistoryData> historyByName;
    static ConcurrentHashMap<String, HistoryData> historyByNumber;
    private static Handler handler;
    /**
     * All access synchronizes on this map, because callers add and remove entries while the bulk
     * worker thread drains it.
     */
    private static final HashMap<String, ArrayList<UserLoadListener>> pendingListeners;

    static {
        // The no-argument Handler binds to the looper of the thread that first initializes this
        // class, so bulkLookupTask is posted to and run on that thread, and that thread must have
        // a looper.
        handler = new Handler();
        pendingListeners = new HashMap<>();
        historyByName = new ConcurrentHashMap<>();
        historyByNumber = new ConcurrentHashMap<>();
    }
    
    public static void setContext(Context context){
        LookupCache.context = context;
    }
    
    /**
     * A cache hit calls back synchronously before this method returns; a miss calls back later.
     */
    public static void lookup(PhoneNumber phoneNumber, String state, LookupCallback lookupCallback){
        UserData cached = getCachedUser(phoneNumber);
        if(cached != null){
            ContactCache.fillFromCache(cached);
            lookupCallback.onLookupResult(new LookupResult(LookupSource.CACHE, cached));
        }else{
            // SearchCallback wraps the caller's callback, so the API result reaches it
            // asynchronously.
            RestClient.enqueue(
                    RestClient.getApi(context).search(phoneNumber.getE164Number(), state),
                    new SearchCallback(lookupCallback));
        }
    }
    
    /**
     * Synchronous variant that does not call the search API: cache first, then the phone book.
     */
    public static LookupResult resolve(PhoneNumber phoneNumber){
        UserData cached = getCachedUser(phoneNumber);
        if(cached != null){
            ContactCache.fillFromCache(cached);
            return new LookupResult(LookupSource.CACHE, cached);
        }
        UserData contact = ContactCache.findContactByNumber(phoneNumber);
        if(contact != null){
            // Phone book entries are flagged here, so a contact on the spam list or a filter is
            // still marked spam.
            applySpamFlags(contact);
            return new LookupResult(LookupSource.PHONEBOOK, contact);
        }
        // A miss still reports PHONEBOOK, so callers must check user for null, not the source.
        return new LookupResult(LookupSource.PHONEBOOK, null);
    }
    
    /**
     * Number matches come before name matches, and an entry matching both ways is added once for
     * each.
     */
    public static ArrayList<HistoryData> searchHistory(String str){
        ArrayList<HistoryData> arrayList = new ArrayList<>();
        arrayList.addAll(searchByNumber(str));
        arrayList.addAll(searchByName(str));
        return arrayList;
    }
    
    private static ArrayList<HistoryData> searchByNumber(String str){
        ArrayList<HistoryData> arrayList = new ArrayList<>();
        Iterator<String> it = historyByNumber.keySet().iterator();
        while(it.hasNext()){
            String number = it.next();
            // Plain substring test: "555" matches a key "+15551234", and an empty query matches
            // every key.
            if(number.contains(str)){
                arrayList.add(historyByNumber.get(number));
            }
        }
        return arrayList;
    }
    
    // every word of the query has to start a word of the normalized name
    private static ArrayList<HistoryData> searchByName(String str){
        ArrayList<HistoryData> arrayList = new ArrayList<>();
        String[] split = Normalizer.normalize(str.replaceAll("[I\u0131]", "i"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase().split(" ");
        ArrayList<Pattern> arrayList2 = new ArrayList<>();
        for(String str2 : split){
            // Each quoted token must sit at the start of the name or after a space: "jo" matches
            // "maria jose" but not "majo". An empty token from a leading or doubled space matches
            // every name via ^.
            arrayList2.add(Pattern.compile("(^| )"+Pattern.quote(str2)));
        }
        // Keys are not normalized here, so only keys already stored lowercase and without accents
        // can match.
        Iterator it = historyByName.keySet().iterator();
        while(it.hasNext()){
            String next = (String) it.next();
            Iterator<Pattern> it2 = arrayList2.iterator();
            boolean matchesAll = true;
            while(true){
                if (it2.hasNext()){
                    if(!it2.next().matcher(next).find()){
                        matchesAll = false;
                        break;
                    }
                }else{
                    break;
                }
            }
            if(matchesAll){
                arrayList.add(historyByName.get(next));
            }
        }
        return arrayList;
    }
    
    /**
     * Each call starts a fresh thread; nothing here cancels or orders overlapping loads.
     */
    public static void loadCallHistory(int filterMode, Activity activity, CallHistoryCallback callHistoryCallback){
        new Thread(new CallHistoryLoader(activity, callHistoryCallback, filterMode)).start();
    }
    
    public static void removeListener(PhoneNumber phoneNumber, UserLoadListener listener){
        synchronized(pendingListeners){
            if(!pendingListeners.containsKey(phoneNumber.getE164Number())){
                return;
            }
            pendingListeners.get(phoneNumber.getE164Number()).remove(listener);
            if(pendingListeners.get(phoneNumber.getE164Number()).isEmpty()){
                pendingListeners.remove(phoneNumber.getE164Number());
            }
            // The flush is cancelled only when no number is pending; a worker that has already
            // started is not stopped.
            if(pendingListeners.isEmpty()){
                handler.removeCallbacks(bulkLookupTask);
            }
        }
    }
    
    /**
     * Returns null when the listener was already called from the cache and was not registered;
     * otherwise returns the registered listener, which removeListener can later take out.
     */
    public static UserLoadListener addListener(PhoneNumber phoneNumber, UserLoadListener listener){
        synchronized(pendingListeners){
            UserData u = getCachedUser(phoneNumber);
            if(u != null){
                // Runs on the caller's thread while the map lock is held.
                listener.onUserLoaded(u);
                return null;
            }
            if(!pendingListeners.containsKey(phoneNumber.getE164Number())){
                pendingListeners.put(phoneNumber.getE164Number(), new ArrayList<LookupCache.UserLoadListener>());
            }
            pendingListeners.get(phoneNumber.getE164Number()).add(listener);
            // debounce: pending numbers are looked up together once no new listener arrives for 500 ms
            handler.removeCallbacks(bulkLookupTask);
            handler.postDelayed(bulkLookupTask, 500);
            return listener;
        }
    }
    
    /**
     * Runs on the handler's thread and moves the blocking bulk request onto a new thread.
     */
    private static Runnable bulkLookupTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    ArrayList<String> numbers = new ArrayList<>();
                    synchronized (LookupCache.pendingListeners) {
                        // Snapshot of the pending numbers; numbers added after this stay pending
                        // for the next scheduled run.
                        numbers.addAll(LookupCache.pendingListeners.keySet());
                    }
                    ArrayList<UserData> users = null;
                    int i = 0;
                    try {
                        // Blocking call; the response list is read by position, so users.get(i) is
                        // taken as the result for numbers.get(i).
                        Response<ArrayList<UserData>> response = RestClient.getApi(LookupCache.context).bulkSearch(numbers).execute();
                        if (response.isSuccessful()) {
                            users = response.body();
                        }
                    } catch (IOException e) {
                    }
                    while (i < numbers.size()) {
                        UserData userData;
                        if (users != null) {
                            userData = users.get(i);
                        } else {
                            userData = null;
                        }
                        if (userData != null) {
                            // Flags are set before saving so the stored row carries the spam
                            // columns.
                            applySpamFlags(userData);
                            saveUser(userData);
                        }
                        synchronized (LookupCache.pendingListeners) {
                            // Removing the whole list also answers listeners added for this number
                            // after the snapshot; a number already removed by removeListener
                            // yields null and notifies no one.
                            ArrayList<UserLoadListener> listeners = LookupCache.pendingListeners.remove(numbers.get(i));
                            if (listeners != null) {
                                for (UserLoadListener listener : listeners) {
                                    listener.onUserLoaded(userData);
                                }
                            }
                        }
                        i++;
                    }
                }
            }).start();
        }
    };
    
    // cached entries older than seven days are dropped
    public static UserData getCachedUser(PhoneNumber phoneNumber){
        ContactDao contactDao = ContactDao.getInstance(context);
        ContactNameDao contactNameDao = ContactNameDao.getInstance(context);
        UserData loadContact = contactDao.loadContact(phoneNumber);
        if(loadContact != null){
            // Seven days is 604,800,000 ms; a row exactly that old is kept. Only the contacts row
            // is removed, not its stored names.
            if(new Date().getTime() - loadContact.getLastUpdate() > TimeUnit.DAYS.toMillis(7)){
                contactDao.remove(phoneNumber);
                return null;
            }
            ArrayList<String> loadNames = contactNameDao.loadNames(phoneNumber);
            // Stored names replace the contact's popular names only when at least one exists.
            if(loadNames.size() > 0){
                loadContact.setPopularNames(loadNames);
            }
            return loadContact;
        }
        return null;
    }
    
    /**
     * Replaces any existing row by deleting then inserting, and resets last_update to now, which
     * restarts the seven-day window.
     */
    public static void saveUser(UserData u){
        ContactDao d = ContactDao.getInstance(context);
        d.remove(u.getNumber());
        SQLiteDatabase db = d.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", u.getNumber().getLongNumber());
        values.put("name", u.getName());
        values.put("email", u.getEmail());
        values.put("work", u.getWork());
        values.put("website", u.getWebsite());
        values.put("country_code", u.getCountryCode());
        values.put("country_name", u.getCountryName());
        values.put("location", u.getLocation());
        values.put("facebook", u.getFacebook());
        values.put("twitter", u.getTwitter());
        values.put("google", u.getGoogle());
        values.put("linkedin", u.getLinkedin());
        values.put("thumb", u.getThumb());
        values.put("cover", u.getCover());
        values.put("contact_photo_uri", u.getContactPhotoUri());
        values.put("contact_id", u.getContactId());
        values.put("last_update", (new Date()).getTime());
        values.put("user", Integer.valueOf(u.isUser()?1:0));
        values.put("pro", Integer.valueOf(u.isPro()?1:0));
        // A non-spam user is stored with spam_type 0, whatever getSpamType returns.
        Integer s = 0;
        if(u.isSpam()){
            values.put("spam", Integer.valueOf(1));
            s = u.getSpamType();
        }else{
            values.put("spam", Integer.valueOf(0));
        }
        values.put("spam_type", s);
        db.insert("contacts", null, values);
        ContactCache.refreshContact(u);
        ContactNameDao n = ContactNameDao.getInstance(context);
        PhoneNumber number = u.getNumber();
        SQLiteDatabase db2 = n.helper.getWritableDatabase();
        String[] args = {String.valueOf(number.getLongNumber())};
        // Old names are deleted before the null check, so a user with no popular names ends with
        // none stored.
        db2.delete("contact_names", "number = ?", args);
        if(u.getPopularNames() == null){
            return;
        }
        if(u.getPopularNames().size() > 0){
            n.saveNames(u.getNumber(), u.getPopularNames());
        }
    }
    
    /**
     * Mutates the user in place; spam type 1 comes from the spam list and 2 from a user filter.
     */
    public static void applySpamFlags(UserData u){
        SpamListStore spamListStore = SpamListStore.getInstance(context);
        FilterDao filterDao = FilterDao.getInstance(context);
        if(u.isSpam()){
            u.setSpamType(1);
            // A user already marked spam keeps type 1 and skips the filter check; when the local
            // list lacks the number, the spam list is refreshed.
            if(!spamListStore.isSpammer(u.getNumber())){
                new SpamManager(context).updateSpamList();
                return;
            }
            return;
        }
        if(spamListStore.isSpammer(u.getNumber())){
            u.setSpam(true);
            u.setSpamType(1);
        }
        // Checked after the spam list, so a number both listed and filtered ends with type 2.
        if(filterDao.hasFilter(u.getNumber())){
            u.setSpam(true);
            u.setSpamType(2);
        }
    }
    
    /**
     * Removes both contact rows and name rows whose last_update is more than one calendar month
     * before now, a wider sweep than the seven-day expiry in getCachedUser, which leaves name rows
     * in place.
     */
    public static void deleteStaleEntries(){
        ContactDao contactDao = ContactDao.getInstance(context);
        ContactNameDao contactNameDao = ContactNameDao.getInstance(context);
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, -1);
        long timeInMillis = instance.getTimeInMillis();
        SQLiteDatabase writableDatabase = contactDao.helper.getWritableDatabase();
        writableDatabase.delete("contacts", "last_update < ?", new String[]{String.valueOf(timeInMillis)});
        SQLiteDatabase writableDatabase2 = contactNameDao.helper.getWritableDatabase();
        writableDatabase2.delete("contact_names", "last_update < ?", new String[]{String.valueOf(timeInMillis)});
    }
    
    public enum LookupSource {
        CACHE, PHONEBOOK, CONNECTION_ERROR, API;
    }
    
    /**
     * Public mutable fields; construction is limited to this package.
     */
    public static final class LookupResult {
        public LookupSource source;
        public UserData user;
        
        LookupResult(LookupSource source, UserData user){
            this.source = source;
            this.user = user;
        }
    }
    
    public static interface LookupCallback {
        void onLookupResult(LookupResult lookupResult);
    }
    
    public static interface UserLoadListener {
        void onUserLoaded(UserData userData);
    }
    
    public static final class CallHistoryResult {
        boolean loaded;
        public ArrayList<HistoryData> history;
        
        /**
         * loaded always starts false here.
         */
        CallHistoryResult(ArrayList<HistoryData> arrayList){
            loaded = false;
            history = arrayList;
        }
    }
    
    public static interface CallHistoryCallback {
        void onHistoryLoaded(CallHistoryResult callHistoryResult);
    }
}
