/*
 * Holds one search hit: name, number, thumb and picture strings, a numeric id, and user and pro
 * flags.
 */
package com.garvedor.android.models;

import com.google.gson.annotations.SerializedName;

public class SearchUser {

    /**
     * Each JSON key is the same as its field name.
     */
    @SerializedName("name")
    public String name;

    @SerializedName("number")
    public String number;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("picture")
    public String picture;

    @SerializedName("id")
    public long id;

    @SerializedName("user")
    public boolean user;

    @SerializedName("pro")
    public boolean pro;
}
