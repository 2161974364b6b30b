/*
 * Holds the register id and the SessionData profile returned by registration.
 */
package com.garvedor.android.models;

public class RegisterResult {

    public String registerID;
    public SessionData user;
}
