/*
 * Wraps BasicNumber entries, which Gson writes under the JSON key "phonebook".
 */
package com.garvedor.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhoneBookRequest {

    @SerializedName("phonebook")
    public ArrayList<BasicNumber> phoneBook;
}
