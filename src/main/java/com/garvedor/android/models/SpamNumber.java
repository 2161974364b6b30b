/*
 * Pairs a name and PhoneNumber with an integer spamType, and the constructor sets all three.
 */
package com.garvedor.android.models;

import com.garvedor.android.classes.PhoneNumber;

public class SpamNumber {
    public SpamNumber(String name, PhoneNumber pn, int type) {
        this.name = name;
        this.number = pn;
        this.spamType = type;
    }

    public String name;
    public PhoneNumber number;
    public int spamType;
}
