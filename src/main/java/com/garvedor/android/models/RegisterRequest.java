/*
 * Collects device, app, account, push and location details for a registration call; Gson writes
 * each field under its @SerializedName key, so pushToken goes out as "push_token".
 */
package com.garvedor.android.models;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    @SerializedName("android_id")
    public String androidID;

    @SerializedName("device_id")
    public String deviceID;

    @SerializedName("facebook_id")
    public String facebookID;

    @SerializedName("name")
    public String name;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("invitation")
    public String invitation;

    @SerializedName("model")
    public String model;

    @SerializedName("operator")
    public String operatorName;

    @SerializedName("push_token")
    public String pushToken;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("language")
    public String language;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("manufacturer")
    public String manufacturer;

    @SerializedName("location_city")
    public String locationCity;

    @SerializedName("location_district")
    public String locationDistrict;

    @SerializedName("location_country")
    public String locationCountry;

    /**
     * Latitude and longitude default to 0, so they are sent as 0 when no location was set.
     */
    @SerializedName("location_lat")
    public double latitude = 0;

    @SerializedName("location_lng")
    public double longitude = 0;

    /**
     * Private and assigned nowhere else here, yet Gson still serializes private fields, so every
     * request carries "os" set to "Android".
     */
    @SerializedName("os")
    private String os = "Android";
}
