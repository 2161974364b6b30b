/*
 * Carries profile fields for an edit request, and one of them can be filled by its name through
 * reflection.
 */
package com.garvedor.android.models;

import java.lang.reflect.Field;

public class EditProfileRequest {

    /**
     * Looks up the private field whose name equals key, so key must match a field name exactly; an
     * unknown key is caught and printed, leaving every field null.
     */
    public EditProfileRequest(String key, String value) {
        try {
            Field field = getClass().getDeclaredField(key);
            field.setAccessible(true);
            field.set(this, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EditProfileRequest() {
    }

    private String name;
    private String email;
    private String work;
    private String website;
    private String facebook_id;
    private String google_id;
    private String linkedin_url;
    private String language;
    private String push_token;
    private String twitter_id;
    private String no_ads;
}
