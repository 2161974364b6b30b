/*
 * Holds a status flag and message, the reply body of the approve and cancel calls.
 */
package com.garvedor.android.models;

public class BasicResponse {

    public boolean status;
    public String message;
}
