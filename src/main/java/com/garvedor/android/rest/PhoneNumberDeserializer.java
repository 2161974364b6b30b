/*
 * Gson adapter for PhoneNumber, registered in RestClient for both directions. It writes a number
 * as its E.164 string and reads one from either a JSON number or a JSON string.
 */
package com.garvedor.android.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvedor.android.classes.PhoneNumber;

import java.lang.reflect.Type;

public class PhoneNumberDeserializer implements JsonDeserializer, JsonSerializer<PhoneNumber> {

    @Override
    public JsonElement serialize(PhoneNumber phoneNumber, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(phoneNumber.getE164Number());
    }

    @Override
    public PhoneNumber deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseNumber(json);
    }

    /**
     * getAsLong succeeds for JSON numbers and for strings that Long.parseLong accepts, e.g.
     * "12345"; a value such as "12-345" throws and goes to the String constructor instead.
     */
    private static PhoneNumber parseNumber(JsonElement json) {
        try {
            return new PhoneNumber(json.getAsLong());
        }
        catch (Exception e) {
            return new PhoneNumber(json.getAsString());
        }
    }
}
