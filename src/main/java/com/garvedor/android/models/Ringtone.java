/*
 * Describes one ringtone: id, title, category, file uri, plus purchased, free and credit state.
 */
package com.garvedor.android.models;

public class Ringtone {

    public Ringtone() {}
    /**
     * The file argument is stored in uri; purchased and free stay false.
     */
    public Ringtone(int id, String title, String category, String file) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.uri = file;
    }

    public int id;
    public String title;
    public String category;
    public boolean purchased;
    public boolean free;
    private int credit;
    public String uri;
}
