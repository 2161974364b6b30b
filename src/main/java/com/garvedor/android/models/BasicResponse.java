package com.garvedor.android.models;

public class BasicResponse {

    private boolean status;
    public String message;
}
