/*
 * Holds the incoming and outgoing request contacts as two Contact lists.
 */
package com.garvedor.android.models;

import com.garvedor.android.classes.Contact;

import java.util.ArrayList;

public class RequestResult {

    public ArrayList<Contact> incomings;
    public ArrayList<Contact> outgoings;

}
