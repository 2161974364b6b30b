/*
 * Keeps an in-memory copy of the device's phone contacts, built on a background thread from the
 * platform contacts provider. Besides the contact list it holds a favorites subset, alphabetical
 * section headers, a search index and a map from E.164 number to contact details used to fill in
 * caller info. reload() rebuilds all of these, swaps them in, sets loaded and then calls every
 * registered listener; search and removeContactByNumber do nothing until loaded is true.
 * addContact, updateContact and removeContactById patch the lists for a single contact id, rebuild
 * the sections and ask the application to refresh its call history and contact views. init must
 * run first, because every provider and DAO call uses the stored application context.
 */
package com.garvedor.android.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.garvedor.android.MageApplication;
import com.garvedor.android.R;
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.models.UserData;

import java.text.Collator;
import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import static android.provider.ContactsContract.Contacts.CONTENT_URI;
import static android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE;
import static android.provider.ContactsContract.Contacts.DISPLAY_NAME_PRIMARY;
import static android.provider.ContactsContract.Contacts.LAST_TIME_CONTACTED;
import static android.provider.ContactsContract.Contacts.PHOTO_URI;
import static android.provider.ContactsContract.Contacts.STARRED;
import static android.provider.ContactsContract.Contacts.TIMES_CONTACTED;
import static android.provider.ContactsContract.Contacts._ID;

public final class ContactCache {
    /**
     * Maps an E.164 number to a snapshot of its contact. A key with a null value records a lookup
     * that found no contact, so fillFromCache can answer it without querying the provider again.
     * Reached through the synchronized getter and setter so that reload's replacement map is what
     * other threads pick up.
     */
    private static HashMap<String, CachedContact> phoneCache = new HashMap<>();
    /**
     * Headers for a list that shows favorites first and then all contacts. rebuildSections
     * replaces the whole list rather than editing it.
     */
    public static CopyOnWriteArrayList<ContactSections.SectionHeader> sections = new CopyOnWriteArrayList<>();
    /**
     * reload assigns a new list object here, so a reference kept by a caller keeps showing the old
     * contents after a reload.
     */
    public static CopyOnWriteArrayList<UserData> contacts = new CopyOnWriteArrayList<>();
    public static CopyOnWriteArrayList<UserData> favorites = new CopyOnWriteArrayList<>();
    /**
     * Holds one entry per row added to contacts, with the folded name and keypad key that the
     * search helpers match against.
     */
    private static CopyOnWriteArrayList<SearchEntry> searchIndex = new CopyOnWriteArrayList<>();
    /**
     * The application context, set by init. It is used by every provider query, by ContactDao and
     * for the favorites header string.
     */
    private static Context context;
    /**
     * This is false while the reload thread is building new lists and set to true only after all
     * of them and the sections are in place.
     */
    private static volatile boolean loaded = false;
    private static CopyOnWriteArrayList<ContactsLoadListener> listeners = new CopyOnWriteArrayList<>();

    private synchronized static HashMap<String, CachedContact> getPhoneCache() {
        return phoneCache;
    }

    private synchronized static void setPhoneCache(HashMap<String, CachedContact> phoneCache) {
        ContactCache.phoneCache = phoneCache;
    }

    /**
     * Stores the application context rather than the caller's, then starts the first background
     * load.
     */
    public static void init(Context context) {
        ContactCache.context = context.getApplicationContext();
        reload();
    }

    /**
     * The contains check keeps a listener from being added twice and so from being called twice
     * per load.
     */
    public static void addListener(ContactsLoadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ContactsLoadListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies n's thumbnail onto every cached contact with an equal number. Any exception, such as
     * one from a null n, is swallowed and ends the loop.
     */
    public static void refreshContact(UserData n) {
        try {
            for (UserData item : contacts) {
                if (item.getNumber() != null && item.getNumber().equals(n.getNumber())) {
                    item.setThumb(n.getThumb());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes matching numbers from the app's own ContactDao store only; the in-memory lists are
     * not changed. Call history is refreshed only when at least one contact matched.
     */
    public static void removeContactByNumber(PhoneNumber number) {
        if (!loaded) return;
        boolean found = false;
        for (UserData item : contacts) {
            if (item.getNumber() != null && item.getNumber().equals(number)) {
                ContactDao.getInstance(context).remove(item.getNumber());
                found = true;
            }
        }

        if (found) {
            MageApplication.requestCallHistoryRefresh(context);
        }
    }

    /**
     * Drops the entry, whether it is a hit or a recorded miss, so the next fillFromCache for this
     * number queries the provider again.
     */
    public static void evictFromCache(PhoneNumber number) {
        if (number == null || number.phoneNumber == null) return;

        if (getPhoneCache().containsKey(number.getE164Number())) {
            getPhoneCache().remove(number.getE164Number());
        }
    }

    /**
     * Fills n from the cache in one of three ways. A cached contact copies its id, name, photo and
     * ringtone. A recorded miss resets the id to 0 and the photo and ringtone to "", leaving the
     * name alone. An unknown number is looked up in the provider, and the outcome is cached either
     * way.
     */
    public static void fillFromCache(UserData n) {
        if (n.getNumber() == null || n.getNumber().phoneNumber == null) return;

        if (getPhoneCache().containsKey(n.getNumber().getE164Number())) {
            CachedContact cc = getPhoneCache().get(n.getNumber().getE164Number());

            if (cc != null) {
                n.setName(cc.name);
                n.setContactId(cc.id);
                n.setContactPhotoUri(cc.photoUri);
                n.setRingtoneUri(cc.ringtone);
            } else {
                n.setContactId(0L);
                n.setContactPhotoUri("");
                n.setRingtoneUri("");
            }

        } else {
            // This is a cache miss, so it costs one PhoneLookup query. The result, found or not,
            // is stored below so it is queried only once.
            final UserData cc = findContactByNumber(n.getNumber());
            if (cc != null) {
                n.setName(cc.getName());
                n.setContactId(cc.getContactId());

                // Empty photo or ringtone values keep whatever n already had.
                if (!cc.getContactPhotoUri().equals("")) {
                    n.setContactPhotoUri(cc.getContactPhotoUri());
                }

                if (!cc.getRingtoneUri().equals("")) {
                    n.setRingtoneUri(cc.getRingtoneUri());
                }

                getPhoneCache().put(n.getNumber().getE164Number(), new CachedContact(cc.getContactId(), cc.getName(), cc.getContactPhotoUri(), cc.getRingtoneUri()));
            } else {
                // A null value marks the number as known to have no contact, which the branch
                // above relies on.
                getPhoneCache().put(n.getNumber().getE164Number(), null);
                n.setContactId(0L);
                n.setContactPhotoUri("");
                n.setRingtoneUri("");
            }
        }
    }

    /**
     * Overwrites any existing entry for the number. It is skipped when the number, its phoneNumber
     * or the contact is null.
     */
    private static void cacheContact(PhoneNumber number, UserData n) {
        if (number == null || number.phoneNumber == null || n == null) return;

        try {
            getPhoneCache().put(number.getE164Number(), new CachedContact(n.getContactId(), n.getName(), n.getContactPhotoUri(), n.getRingtoneUri()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a contact from the contact row with this id, then takes its number from the first
     * phone row of that contact only. A contact with several numbers therefore gets just one. If
     * the first query returns no cursor, the result is null.
     */
    public static UserData loadContactById(Long id) {
        UserData ude = null;

        final String[] PROJECTION =
                new String[]{
                        _ID,
                        DISPLAY_NAME_PRIMARY,
                        PHOTO_URI,
                        CUSTOM_RINGTONE,
                        STARRED,
                        LAST_TIME_CONTACTED,
                        TIMES_CONTACTED
                };

        String selection = _ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor c = context.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, null);

        if (c != null) {
            if (c.moveToNext()) {
                ude = new UserData();

                ude.setContactId(id);

                final String name = c.getString(c.getColumnIndex(DISPLAY_NAME_PRIMARY));
                final String contactPhotoUri = c
                        .getString(c.getColumnIndex(PHOTO_URI));
                final String customRingtone = c.getString(c
                        .getColumnIndex(CUSTOM_RINGTONE));

                boolean isFavorite = c.getInt(c
                        .getColumnIndex(STARRED)) > 0;

                Long ltc = c.getLong(c.getColumnIndex(LAST_TIME_CONTACTED));
                int tc = c.getInt(c.getColumnIndex(TIMES_CONTACTED));

                // Apart from the id, fields are copied only when the row has a display name. Empty
                // photo and ringtone values are not copied.
                if (name != null) {
                    ude.setName(name);

                    if (contactPhotoUri != null && !contactPhotoUri.equals("")) {
                        ude.setContactPhotoUri(contactPhotoUri);
                    }

                    if (customRingtone != null && !customRingtone.equals("")) {
                        ude.setRingtoneUri(customRingtone);
                    }

                    ude.setStarred(isFavorite);
                    ude.setLastContacted(ltc);
                    ude.setTimesContacted(tc);
                }
            }

            c.close();
            // This is a second query against the phone data table, filtered by the same contact
            // id.
            String[] pPROJECTION = new String[]{Phone.CONTACT_ID, Phone.DATA1};

            Cursor dc = context.getContentResolver().query(Phone.CONTENT_URI, pPROJECTION, Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(id)}, null);
            if (dc != null) {
                if (dc.moveToNext()) {
                    int phoneIndex = dc.getColumnIndex(Phone.DATA1);

                    String orgNumber = dc.getString(phoneIndex);
                    ude.setNumber(new PhoneNumber(orgNumber));
                }

                dc.close();
                return ude;
            }

        }

        return ude;
    }

    /**
     * Looks up a number through the provider's phone-lookup filter and returns the first matching
     * contact. The result is null when there is no row or the row has no display name. The cursor
     * is closed on both paths.
     */
    public static UserData findContactByNumber(PhoneNumber number) {
        final String[] PROJECTION =
                new String[]{
                        _ID,
                        DISPLAY_NAME_PRIMARY,
                        PHOTO_URI,
                        CUSTOM_RINGTONE,
                        STARRED
                };

        // Uri.encode escapes characters such as '+' so that the E.164 form survives as a single
        // path segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number.getE164Number()));

        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(_ID));

                final String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME_PRIMARY));
                final String contactPhotoUri = cursor
                        .getString(cursor.getColumnIndex(PHOTO_URI));
                final String customRingtone = cursor.getString(cursor
                        .getColumnIndex(CUSTOM_RINGTONE));

                boolean isFavorite = cursor.getInt(cursor
                        .getColumnIndex(STARRED)) > 0;

                if (name != null) {
                    UserData usr = new UserData();
                    usr.setNumber(number);
                    usr.setName(name);
                    usr.setContactId(id);

                    if (contactPhotoUri != null && !contactPhotoUri.equals("")) {
                        usr.setContactPhotoUri(contactPhotoUri);
                    }

                    if (customRingtone != null && !customRingtone.equals("")) {
                        usr.setRingtoneUri(customRingtone);
                    }

                    usr.setStarred(isFavorite);

                    cursor.close();
                    return usr;
                }
            }

            cursor.close();
        }

        return null;
    }

    /**
     * In mode 2, a term made only of digits, spaces and '+' searches numbers and any other term
     * searches names, with up to 30 results. In mode 1, numbers and keypad keys are searched
     * together, and in mode 3 names are searched; both are capped at 3. Any other mode returns an
     * empty list. For example, "+90 5" takes the number search, while "ali 5" takes the name
     * search.
     */
    public static ArrayList<UserData> search(String term, int mode) {
        ArrayList<SearchEntry> matches = new ArrayList<>();
        ArrayList<UserData> results = new ArrayList<>();
        ArrayList<String> filterArray = new ArrayList<>();

        if (!loaded) return results;

        int maxresults = 30;

        if (mode == 2) {
            // choose number or name search based on term pattern
            final Pattern digitPattern = Pattern.compile("^[\\d \\+]+$");
            final boolean hasDigit = digitPattern.matcher(term).find();
            if (hasDigit) {
                matches.addAll(searchByNumber(term));
            } else {
                matches.addAll(searchByName(term));
            }
        } else {
            maxresults = 3;
        }

        if (mode == 1) {
            matches.addAll(searchByNumber(term));
            matches.addAll(searchByKey(term));
        }

        if (mode == 3) {
            matches.addAll(searchByName(term));
        }

        // sort by lastTimeContacted and timesContacted
        Collections.sort(matches, new Comparator<SearchEntry>() {
            @Override
            public int compare(SearchEntry a, SearchEntry b) {
                Long ltc1 = a.lastContacted;
                Long ltc2 = b.lastContacted;
                // Sorts by most recent contact first, and on a tie by more calls first. For
                // example, entries with lastContacted values of 200 and 100 come out as 200 then
                // 100.
                int cmp = ltc2.compareTo(ltc1);
                return cmp == 0 ? b.timesContacted - a.timesContacted : cmp;
            }
        });

        // The key is the E.164 number plus the name, so a contact found by both the number and the
        // key search appears once. Entries without a number are skipped, and the loop stops at the
        // cap.
        for (SearchEntry m : matches) {
            if (m.contact.getNumber() != null && !filterArray.contains(m.contact.getNumber().getE164Number() + m.contact.getName())) {
                filterArray.add(m.contact.getNumber().getE164Number() + m.contact.getName());
                results.add(m.contact);
            }

            if (results.size() >= maxresults) break;
        }

        return results;
    }

    /**
     * Spaces are removed from the query, which is then matched as a substring anywhere in the
     * E.164 form. For example, "532 1" is searched as "5321".
     */
    private static ArrayList<SearchEntry> searchByNumber(String q) {
        ArrayList<SearchEntry> results = new ArrayList<>();

        String query = q.replace(" ", "");

        for (SearchEntry entry : searchIndex) {
            if (entry.contact.getNumber() == null) {
                continue;
            }

            if (entry.contact.getNumber().getE164Number().contains(query)) {
                results.add(entry);
            }
        }

        return results;
    }

    private static ArrayList<SearchEntry> searchByName(String query) {
        ArrayList<SearchEntry> results = new ArrayList<>();

        query = Normalizer.normalize(query.replaceAll("[I\u0131]", "i"), Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase();

        final String[] parts = query.split(" ");
        ArrayList<Pattern> patterns = new ArrayList<>();

        for (String part : parts) {
            patterns.add(Pattern.compile("(^| )" + Pattern.quote(part)));
        }

        for (SearchEntry entry : searchIndex) {
            // Check if all parts exist in a name.
            boolean match = true;

            for (Pattern p : patterns) {
                if (!p.matcher(entry.normalizedName).find()) {
                    match = false;
                    break;
                }
            }

            if (match) {
                results.add(entry);
            }
        }

        return results;
    }

    /**
     * searchKey is the folded name with its letters turned into phone keypad digits. Typing "254"
     * therefore finds "ali", because a maps to 2, l to 5 and i to 4. The raw query is matched
     * anywhere in the key, not only at the start.
     */
    private static ArrayList<SearchEntry> searchByKey(String q) {
        ArrayList<SearchEntry> results = new ArrayList<>();

        for (SearchEntry entry : searchIndex) {
            if (entry.searchKey.contains(q)) {
                results.add(entry);
            }
        }

        return results;
    }

    public static void clearPhoneCache() {
        setPhoneCache(new HashMap<String, CachedContact>());
    }

    /**
     * Walks contacts in their current order and starts a new header whenever the first letter
     * differs from the previous header at the collator's primary strength. Letters the locale
     * treats as equal at that strength share a header. Names that are blank or start with a
     * non-letter go under "#". A header records the index of its first contact.
     */
    private static void rebuildSections() {
        final List<ContactSections.SectionHeader> alphaSections = new ArrayList<>();
        final Pattern diacritics = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        final Pattern letters = Pattern.compile("\\p{L}");
        String previousSectionTitle = "";

        final Collator collator = Collator.getInstance(new Locale(DisplayUtils.getLanguage()));
        collator.setStrength(Collator.PRIMARY);

        ListIterator<UserData> it = contacts.listIterator();
        while (it.hasNext()) {
            int idx = it.nextIndex();
            UserData dd = it.next();

            String firstString = dd.getName().trim().length() > 0 ? dd.getName().trim().substring(0, 1) : "#";
            firstString = firstString.toUpperCase();
            String category = firstString;

            if (!letters.matcher(category).find()) {
                category = "#";
            }

            if (!collator.equals(category, previousSectionTitle)) {
                alphaSections.add(new ContactSections.SectionHeader(idx, category));
                previousSectionTitle = category;
            }
        }

        // The favorites count is added to each alphabetical header's itemCount, and a favorites
        // header is put first at 0. This lines the headers up with a list that shows the favorites
        // ahead of all contacts.
        if (favorites.size() > 0) {
            for (ContactSections.SectionHeader sh : alphaSections) {
                sh.itemCount += favorites.size();
            }

            alphaSections.add(0, new ContactSections.SectionHeader(0, context.getString(R.string.favoriler)));
        }

        // A new list is assigned in one step, so readers see either the old headers or the new
        // ones, never a partly built list.
        sections = new CopyOnWriteArrayList<>(alphaSections);
    }


    /**
     * Runs the whole load on a new thread. It clears loaded and the number cache first, reads
     * every phone row, builds the new lists locally and swaps them in. It then rebuilds the
     * sections and finally sets loaded and notifies the listeners. While it runs, fillFromCache
     * falls back to provider queries because the cache is empty.
     */
    public static void reload() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                loaded = false;

                CopyOnWriteArrayList<UserData> c = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<UserData> f = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<SearchEntry> si = new CopyOnWriteArrayList<>();

                setPhoneCache(new HashMap<String, CachedContact>());

                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> keys2 = new ArrayList<>();

                final String[] PROJECTION =
                        new String[]{
                                Phone.CONTACT_ID,
                                Phone.DISPLAY_NAME_PRIMARY,
                                Phone.NUMBER,
                                Phone.PHOTO_URI,
                                Phone.CUSTOM_RINGTONE,
                                Phone.LAST_TIME_CONTACTED,
                                Phone.TIMES_CONTACTED,
                                Phone.STARRED
                        };

                // Names that collate between 'a' and 'ZZZZ…' sort as they are. Any other name is
                // prefixed with 'ZZZZ', so "123 Taxi" sorts as "ZZZZ123 Taxi", after every
                // letter-led name.
                String sortOrder = "CASE WHEN "
                        + Phone.DISPLAY_NAME
                        + " COLLATE LOCALIZED BETWEEN 'a' AND 'ZZZZZZZZ' THEN "
                        + Phone.DISPLAY_NAME
                        + " ELSE 'ZZZZ' || "
                        + Phone.DISPLAY_NAME
                        + " END COLLATE LOCALIZED";

                Cursor cursor =
                        context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null, sortOrder);

                final Pattern diacritics = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
                final Pattern letters = Pattern.compile("\\p{L}");

                if (cursor != null) {
                    final int contactIdIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
                    final int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    final int phoneNumberIndex = cursor.getColumnIndex(Phone.NUMBER);
                    final int photoURIIndex = cursor.getColumnIndex(Phone.PHOTO_URI);
                    final int ringtoneIndex = cursor.getColumnIndex(Phone.CUSTOM_RINGTONE);
                    final int lastTimeIndex = cursor.getColumnIndex(LAST_TIME_CONTACTED);
                    final int timesContactedIndex = cursor.getColumnIndex(TIMES_CONTACTED);
                    final int starredIndex = cursor.getColumnIndex(Contacts.STARRED);

                    final ContactDao dbh = ContactDao.getInstance(context);

                    while (cursor.moveToNext()) {
                        final Long contactId = cursor.getLong(contactIdIndex);
                        final String name = cursor.getString(nameIndex);
                        final String phoneNumberString = cursor.getString(phoneNumberIndex);
                        final String photoURI = cursor.getString(photoURIIndex);
                        final String ringtone = cursor.getString(ringtoneIndex);
                        long lastTimeContacted = cursor.getLong(lastTimeIndex);
                        int timesContacted = cursor.getInt(timesContactedIndex);
                        boolean isFavorite = (cursor.getInt(starredIndex) > 0);

                        final PhoneNumber number = new PhoneNumber(phoneNumberString);
                        String n = name == null ? "" : name;
                        // A row is skipped if either key has been seen. key is the contact id plus
                        // the name, so each contact keeps only its first phone row in sort order.
                        // key2 is the name plus the number, so two rows with the same name and
                        // number also collapse into one.
                        final String key = contactId + n;
                        final String key2 = n + number.getE164Number();

                        if (!keys.contains(key) && !keys2.contains(key2)) {
                            keys.add(key);
                            keys2.add(key2);
                            // Starts from the record ContactDao has for this number, if any, so
                            // the app's own fields are kept. The name always comes from the
                            // provider, or from the original number text when the name is blank.
                            UserData ud = dbh.loadContact(number);

                            if (ud == null) {
                                ud = new UserData();

                                if (n.trim().equals("")) {
                                    ud.setName(number.getOriginalNumber());
                                } else {
                                    ud.setName(name);
                                }

                                ud.setNumber(number);
                            } else {
                                if (n.trim().equals("")) {
                                    ud.setName(number.getOriginalNumber());
                                } else {
                                    ud.setName(name);
                                }
                            }

                            // A photo URI is copied whenever it is non-null, even if empty, while
                            // a ringtone is copied only when it is non-empty.
                            if (photoURI != null) {
                                ud.setContactPhotoUri(photoURI);
                            }

                            if (ringtone != null && !ringtone.equals("")) {
                                ud.setRingtoneUri(ringtone);
                            }

                            ud.setContactId(contactId);
                            ud.setStarred(isFavorite);
                            c.add(ud);

                            if (isFavorite) {
                                f.add(ud);
                            }

                            // For example, "Işık" becomes "işik" after the replacements and then
                            // "isik" once NFD splits ş and the combining mark is removed.
                            String normalizedName = Normalizer.normalize(n.replaceAll("İ", "i").replaceAll("[Iı]", "i"), Form.NFD);
                            normalizedName = diacritics.matcher(normalizedName).replaceAll("").toLowerCase();
                            si.add(new SearchEntry(lastTimeContacted, timesContacted, ud, normalizedName, PhoneNumberUtil.convertAlphaCharactersInNumber(normalizedName)));
                            cacheContact(number, ud);
                        }
                    }

                    cursor.close();
                }

                // The three lists are assigned before loaded becomes true, so search never runs
                // against a half-filled index.
                contacts = c;
                favorites = f;
                searchIndex = si;
                rebuildSections();

                loaded = true;

                // notify listeners
                for (ContactsLoadListener l : listeners) {
                    // Listeners are called on this worker thread, not the main thread.
                    l.onContactsLoaded();
                }
            }
        });

        th.start();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Removes the first entry with this id from contacts and from favorites, and every search
     * entry with this id. Sections are rebuilt and refreshes are requested only when contacts or
     * favorites changed. The number cache is left untouched.
     */
    public static void removeContactById(Long contactId) {
        // remove from main contacts
        int p = -1;

        int pos = 0;
        for (UserData ud : contacts) {
            if (ud.getContactId().equals(contactId)) {
                p = pos;
                break;
            }

            pos++;
        }

        if (p >= 0) {
            contacts.remove(p);
        }

        // remove from favorites
        int favoritePos = -1;
        pos = 0;
        for (UserData ud : favorites) {
            if (ud.getContactId().equals(contactId)) {
                favoritePos = pos;
                break;
            }

            pos++;
        }

        if (favoritePos >= 0) {
            favorites.remove(favoritePos);
        }

        // remove from search index
        ArrayList<Integer> to_remove = new ArrayList<>();
        final int count = searchIndex.size();

        for (int i = 0; i < count; i++) {
            SearchEntry se = searchIndex.get(i);
            if (se.contact.getContactId().equals(contactId)) {
                to_remove.add(i);
            }
        }

        // Removing from the highest index down keeps the indices still to be removed valid.
        Collections.sort(to_remove, Collections.reverseOrder());

        for (int index : to_remove) {
            // index is an unboxed int, so this calls the remove-by-position overload rather than
            // remove(Object).
            searchIndex.remove(index);
        }

        if (p >= 0 || favoritePos >= 0) {
            rebuildSections();
            MageApplication.requestCallHistoryRefresh(context);
            MageApplication.requestContactsRefresh(context);
        }
    }

    /**
     * Loads the contact from the provider and inserts it into contacts, and into favorites when
     * starred, at the position a collator binary search gives. This assumes each list is already
     * ordered by that name comparison. The contact is also added to the search index and the
     * number cache, and the views are told to refresh. Nothing happens if the load returns null.
     */
    public static void addContact(Long contactId) {
        UserData u = loadContactById(contactId);

        if (u != null) {
            // insert into contacts array
            final Collator collator = Collator.getInstance(new Locale(DisplayUtils.getLanguage()));
            collator.setStrength(Collator.PRIMARY); // ignore case differences

            Comparator<UserData> comparator = new Comparator<UserData>() {
                @Override
                public int compare(UserData a, UserData b) {
                    return collator.compare(a.getName(), b.getName());
                }
            };

            int insertIndex = Collections.binarySearch(contacts, u, comparator);

            if (insertIndex < 0) {
                // binarySearch returns -(insertion point) - 1 when there is no equal name, so -4
                // becomes index 3. An equal name returns a non-negative index, and the new contact
                // goes before that entry.
                insertIndex = (-1 * insertIndex) - 1;
            }

            // if it is a favorite, insert into favorites array
            if (u.isStarred()) {
                collator.setStrength(Collator.PRIMARY); // ignore case differences

                comparator = new Comparator<UserData>() {
                    @Override
                    public int compare(UserData a, UserData b) {
                        return collator.compare(a.getName(), b.getName());
                    }
                };

                int favoriteIndex = Collections.binarySearch(favorites, u, comparator);
                if (favoriteIndex < 0) {
                    favoriteIndex = (-1 * favoriteIndex) - 1;
                }

                favorites.add(favoriteIndex, u);
            }

            //add into searchindex
            final Pattern diacritics = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            String normalizedName = Normalizer.normalize(u.getName().replaceAll("İ", "i").replaceAll("[Iı]", "i"), Form.NFD);
            normalizedName = diacritics.matcher(normalizedName).replaceAll("").toLowerCase();

            SearchEntry se = new SearchEntry(u.getLastContacted(), u.getTimesContacted(), u, normalizedName, PhoneNumberUtil.convertAlphaCharactersInNumber(normalizedName));
            // Appending is enough, because search sorts its matches itself.
            searchIndex.add(se);

            // add into cache
            cacheContact(u.getNumber(), u);

            // actually add the contact
            contacts.add(insertIndex, u);

            // build sections
            rebuildSections();

            // reload notification
            MageApplication.requestCallHistoryRefresh(context);
            MageApplication.requestContactsRefresh(context);
        }

    }

    /**
     * Reloads the contact and moves it to its new sorted position in contacts, but only if its id
     * was already there; otherwise contacts stays unchanged. Favorites loses the old entry and
     * gains the new one when the contact is starred. Search entries get the new name, and the
     * cache gets the new number.
     */
    public static void updateContact(Long id) {
        int contactIndex = -1;

        UserData u = loadContactById(id);
        if (u != null) {
            // add the updated contact instead

            int pos = 0;
            for (UserData ud : contacts) {
                if (ud.getContactId().equals(id)) {
                    contactIndex = pos;
                    break;
                }

                pos++;
            }

            if (contactIndex >= 0) {
                contacts.remove(contactIndex);

                final Collator collator = Collator.getInstance(new Locale(DisplayUtils.getLanguage()));

                collator.setStrength(Collator.PRIMARY); // ignore case differences
                Comparator<UserData> comparator = new Comparator<UserData>() {
                    @Override
                    public int compare(UserData a, UserData b) {
                        return collator.compare(a.getName(), b.getName());
                    }
                };

                // The search runs after the old entry has been removed, so the old name cannot
                // affect the position.
                int insertIndex = Collections.binarySearch(contacts, u, comparator);
                if (insertIndex < 0) {
                    insertIndex = (-1 * insertIndex) - 1;
                }

                contacts.add(insertIndex, u);
            }

            // remove from favorites
            int favoritesIndex = -1;
            pos = 0;
            for (UserData ud : favorites) {
                if (ud.getContactId().equals(id)) {
                    favoritesIndex = pos;
                    break;
                }

                pos++;
            }

            if (favoritesIndex >= 0) {
                favorites.remove(favoritesIndex);
            }

            // if it is starred add into favorites
            if (u.isStarred()) {
                final Collator collator = Collator.getInstance(new Locale(DisplayUtils.getLanguage()));
                collator.setStrength(Collator.PRIMARY); // ignore case differences

                Comparator<UserData> comparator = new Comparator<UserData>() {
                    @Override
                    public int compare(UserData a, UserData b) {
                        return collator.compare(a.getName(), b.getName());
                    }
                };

                int insertIndex = Collections.binarySearch(favorites, u, comparator);
                if (insertIndex < 0) {
                    insertIndex = (-1 * insertIndex) - 1;
                }

                favorites.add(insertIndex, u);
            }


            // update search index
            final Pattern diacritics = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            String normalizedName = Normalizer.normalize(u.getName().replaceAll("İ", "i").replaceAll("[Iı]", "i"), Form.NFD);
            normalizedName = diacritics.matcher(normalizedName).replaceAll("").toLowerCase();

            // Search entries keep pointing at the old UserData object, whose name is updated in
            // place. Their contact times are not changed.
            for (SearchEntry se : searchIndex) {
                if (se.contact.getContactId().equals(u.getContactId())) {
                    se.normalizedName = normalizedName;
                    se.searchKey = PhoneNumberUtil.convertAlphaCharactersInNumber(normalizedName);
                    se.contact.setName(u.getName());
                }
            }

            // update cache
            cacheContact(u.getNumber(), u);

            // build sections
            rebuildSections();

            // reload notification
            MageApplication.requestCallHistoryRefresh(context);
            MageApplication.requestContactsRefresh(context);

        }
    }

    /**
     * The fields are mutable because updateContact rewrites the name and key in place.
     */
    private final static class SearchEntry {
        Long lastContacted = 0L;
        int timesContacted = 0;
        UserData contact;
        String normalizedName;
        String searchKey;

        public SearchEntry(Long ltc, int tc, UserData contact, String normalizedName, String searchKey) {
            this.lastContacted = ltc;
            this.timesContacted = tc;
            this.contact = contact;
            this.normalizedName = normalizedName;
            this.searchKey = searchKey;
        }
    }

    /**
     * A copy of the contact's values at the time it was cached. Later changes to the UserData do
     * not reach it.
     */
    private static final class CachedContact {
        long id;
        String name;
        String photoUri;
        String ringtone;

        CachedContact(long id, String name, String photoUri, String ringtone) {
            this.id = id;
            this.name = name;
            this.photoUri = photoUri;
            this.ringtone = ringtone;
        }
    }

    public interface ContactsLoadListener {
        public void onContactsLoaded();
    }
}
