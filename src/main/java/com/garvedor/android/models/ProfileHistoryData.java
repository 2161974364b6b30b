/*
 * Holds one profile history row: an int id, a Date, a PhoneNumber, and an integer type and
 * duration, all stored exactly as passed to the constructor.
 */
package com.garvedor.android.models;

import com.garvedor.android.classes.PhoneNumber;

import java.util.Date;

public class ProfileHistoryData {

    public ProfileHistoryData(int _id, Date date, PhoneNumber number, int type, int duration) {
        this.id = _id;
        this.date = date;
        this.number = number;
        this.type = type;
        this.duration = duration;
    }

    public int id;
    public Date date;
    public PhoneNumber number;
    public int type;
    public int duration;
}
