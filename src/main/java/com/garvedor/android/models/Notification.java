/*
 * Holds one notification's id, title, text, link and creation time; read starts at 0 and the
 * constructor leaves it unset.
 */
package com.garvedor.android.models;

public class Notification {

    public Notification(long id, String title, String text, String link, long date) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.link = link;
        this.createdTime = date;
    }

    public long id;
    public String title;
    public String text;
    public String link;
    public long createdTime;

    public int read = 0;
}
