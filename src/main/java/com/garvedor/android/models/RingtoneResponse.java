/*
 * Groups ringtone categories, popular ringtones and recent ringtones; each list starts empty
 * rather than null.
 */
package com.garvedor.android.models;

import java.util.ArrayList;

public class RingtoneResponse {

    private ArrayList<RingtonCategory> categories = new ArrayList<>();
    public ArrayList<Ringtone> populars = new ArrayList<>();
    private ArrayList<Ringtone> recents = new ArrayList<>();
}
