/*
 * Holds an upload reply: status, message, and the new cover and thumb strings.
 */
package com.garvedor.android.models;

public class UploadResponse {

    private String message = "";
    public String cover = "";
    public String thumb = "";
    private boolean status;
}
