/*
 * Holds the signed-in user's profile and social fields; every string starts empty, so reads need
 * no null check.
 */
package com.garvedor.android.models;

import com.garvedor.android.classes.PhoneNumber;

public class SessionData {

    public String name = "";
    public String email = "";
    public String work = "";
    public String website = "";
    /**
     * Has no default, so it stays null until assigned.
     */
    public PhoneNumber number;
    public String countryCode = "";
    public String countryName = "";

    public String facebook = "";
    public String google = "";
    public String linkedin = "";
    public String twitter = "";
    public String location = "";
    public String thumb = "";
    public String cover = "";
    public String pushToken = "";
}
