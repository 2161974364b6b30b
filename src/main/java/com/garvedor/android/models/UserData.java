/*
 * Holds what is known about one phone number: the contact name, profile and social fields, images,
 * user, pro, spam, contact and starred flags, contact counters and a ringtone. Strings default to
 * empty and number to null. Every getter and setter is final, so subclasses such as HistoryData
 * inherit them unchanged. The name is stored raw and passed through DisplayUtils.formatName on
 * each read.
 */
package com.garvedor.android.models;

import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;

import java.util.ArrayList;

public class UserData {

    public UserData() {}
    /**
     * Sets contact and contactId separately, unlike setContactId, so contact can be true while the
     * id is null or zero.
     */
    public UserData(PhoneNumber number, String displayName, String thumb,
                    String contactPhotoUri, boolean user, boolean pro,
                    boolean spam, boolean contact, Long id) {
        this.number = number;
        this.name = displayName;
        this.thumb = thumb;
        this.contactPhotoUri = contactPhotoUri;
        this.user = user;
        this.pro = pro;
        this.spam = spam;
        this.contact = contact;
        this.contactId = id;
    }

    /**
     * Stays null until set, so getNumber can return null.
     */
    protected PhoneNumber number = null;
    protected String name = "";
    /**
     * Starts as an empty list; setPopularNames swaps in the caller's list object instead of
     * copying into this one.
     */
    protected ArrayList<String> popularNames = new ArrayList<>();
    protected String email = "";
    protected String work = "";
    protected String website = "";
    protected String countryCode = "";
    protected String countryName = "";
    protected String location = "";

    protected String facebook = "";
    protected String twitter = "";
    protected String google = "";
    protected String linkedin = "";

    protected String cover = "";
    protected String thumb = "";
    protected String contactPhotoUri = "";
    protected boolean user = false;
    protected boolean pro = false;
    protected boolean spam = false;
    protected boolean contact = false;
    protected boolean starred = false;
    /**
     * Left null unless the constructor or setContactId sets it, while lastContacted starts at 0L.
     */
    protected Long contactId;
    protected Long lastContacted = 0L;
    protected int timesContacted = 0;
    protected int spamType = 0;
    protected long lastUpdate = 0;
    protected String ringtoneUri = "";

    public final Long getContactId() {return contactId;}
    public final PhoneNumber getNumber() {
        return number;
    }
    /**
     * Formats the stored name on every call, so the result can differ from the string given to
     * setName.
     */
    public final String getName() {return DisplayUtils.formatName(this.name);}
    /**
     * Returns the list object itself, so changes made by the caller show up in this object.
     */
    public final ArrayList<String> getPopularNames() {return popularNames;}
    public final String getEmail() {return email;}
    public final String getWork() {return work;}
    public final String getWebsite() {return website;}
    public final String getCountryCode() {return countryCode;}
    public final String getCountryName() {return countryName;}
    public final String getLocation() {return location;}
    public final String getFacebook() {return facebook;}
    public final String getTwitter() {return twitter;}
    public final String getGoogle() {return google;}
    public final String getLinkedin() {return linkedin;}
    public final String getCover() {return cover;}
    public final String getThumb() {return thumb;}
    public final String getContactPhotoUri() {return contactPhotoUri;}
    public final String getRingtoneUri() {return ringtoneUri;}

    public final boolean isSpam() { return spam; }
    public final boolean isUser() { return user; }
    public final boolean isPro() { return pro; }
    public final boolean isContact() { return contact; }

    public final int getSpamType() { return spamType; }

    public final long getLastUpdate() { return lastUpdate; }
    public final boolean isStarred() { return starred; }
    public final Long getLastContacted() { return lastContacted; }
    public final int getTimesContacted() { return timesContacted; }

    /**
     * Also sets contact to whether the id is above zero: 42 gives true, 0 or -1 gives false, and a
     * null id throws NullPointerException on unboxing.
     */
    public final void setContactId(Long contactId) {
        this.contactId = contactId;
        this.contact = contactId > 0;
    }
    public final void setNumber(PhoneNumber number) {
        this.number = number;
    }
    public final void setName(String name) {this.name = name;}
    public final void setPopularNames(ArrayList<String> popularNames) {this.popularNames = popularNames;}
    public final void setEmail(String email) {this.email = email;}
    public final void setWork(String work) {this.work = work;}
    public final void setWebsite(String website) {this.website = website;}
    public final void setCountryCode(String countryCode) {this.countryCode = countryCode;}
    public final void setCountryName(String countryName) {this.countryName = countryName;}
    public final void setLocation(String location) {this.location = location;}
    public final void setFacebook(String facebook) {this.facebook = facebook;}
    public final void setTwitter(String twitter) {this.twitter = twitter;}
    public final void setGoogle(String google) {this.google = google;}
    public final void setLinkedin(String linkedin) {this.linkedin = linkedin;}
    public final void setCover(String cover) {this.cover = cover;}
    public final void setThumb(String thumb) {this.thumb = thumb;}
    public final void setContactPhotoUri(String contactPhotoUri) {this.contactPhotoUri = contactPhotoUri;}
    public final void setRingtoneUri(String ringtoneUri) {this.ringtoneUri = ringtoneUri;}

    public final void setUser(boolean user) { this.user = user; }
    public final void setPro(boolean pro) { this.pro = pro; }
    public final void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
    public final void setSpam(boolean spam) { this.spam = spam; }

    public final void setSpamType(int spamType) { this.spamType = spamType; }

    public final void setStarred(boolean starred) { this.starred = starred; }

    /**
     * Takes a boxed Long, so null can be stored even though the field starts at 0L, and
     * getLastContacted then returns null.
     */
    public final void setLastContacted(Long lastContacted) { this.lastContacted = lastContacted; }
    public final void setTimesContacted(int timesContacted) { this.timesContacted = timesContacted; }
}
