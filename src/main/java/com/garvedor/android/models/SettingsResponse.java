package com.garvedor.android.models;

public class SettingsResponse {
    public int premiumPrice;
    public boolean ads;
    public boolean red_bg;
    public boolean old;
    public String old_notice;
}
