/*
 * Pairs a name with a PhoneNumber; PhoneBookRequest sends a list of these.
 */
package com.garvedor.android.models;

import com.garvedor.android.classes.PhoneNumber;

public class BasicNumber {

    public String name;
    public PhoneNumber number;

    public BasicNumber(String name, PhoneNumber pn) {
        this.name = name;
        this.number = pn;
    }
}
