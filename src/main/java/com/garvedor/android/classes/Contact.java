package com.garvedor.android.classes;

public final class Contact {
    @com.google.a.a.c_2(a = "number")
    public PhoneNumber phoneNumber;
    @com.google.a.a.c_2(a = "approved")
    public int approvalState;
    @com.google.a.a.c_2(a = "id")
    public long contactId;
    @com.google.a.a.c_2(a = "name")
    public String displayName;
    @com.google.a.a.c_2(a = "picture")
    public String pictureUrl;
    @com.google.a.a.c_2(a = "time")
    public long timestamp;

    public Contact() {
    }
}
