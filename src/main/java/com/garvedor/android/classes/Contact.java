/*
 * Gson-mapped record of a contact read from JSON. Each field is bound to the key in its
 * SerializedName annotation, so renaming a Java field does not change the JSON key it reads.
 */
package com.garvedor.android.classes;

public final class Contact {
    @com.google.gson.annotations.SerializedName("number")
    public PhoneNumber phoneNumber;
    @com.google.gson.annotations.SerializedName("approved")
    public int approvalState;
    @com.google.gson.annotations.SerializedName("id")
    public long contactId;
    @com.google.gson.annotations.SerializedName("name")
    public String displayName;
    @com.google.gson.annotations.SerializedName("picture")
    public String pictureUrl;
    @com.google.gson.annotations.SerializedName("time")
    public long timestamp;

    public Contact() {
    }
}
