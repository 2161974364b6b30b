/*
 * Extends UserData with one call-history entry: the number, duration and time strings, an integer
 * call type, and the call log ids grouped into the entry.
 */
package com.garvedor.android.models;

import java.util.ArrayList;

public class HistoryData extends UserData {

    public String originalNumber;
    public String duration;
    public String time;
    public String dateFormatted;
    public int type;
    public ArrayList<Long> callLogIDs = new ArrayList<>();

    public HistoryData() {}
    /**
     * Copies only the nine values the UserData constructor takes; email, work, popularNames and
     * the rest keep their defaults.
     */
    public HistoryData(UserData userData) {
        super(userData.number, userData.name, userData.thumb,
                userData.contactPhotoUri, userData.user, userData.pro, userData.spam,
                userData.contact, userData.contactId);
    }

    private long sectionID;
    public int count = 1;
    public boolean ready = false;
    /**
     * Appends the id without checking for duplicates.
     */
    public final void addCallLogId(long id) {
        callLogIDs.add(id);
    }
}
