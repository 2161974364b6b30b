package com.garvedor.android.rest;

import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.p;
import com.google.a.q;
import com.google.a.r;
import com.garvedor.android.classes.PhoneNumber;

import java.lang.reflect.Type;

public class PhoneNumberDeserializer implements k, r<PhoneNumber> {

    @Override
    public l a(PhoneNumber phoneNumber) {
        return new q(phoneNumber.getE164Number());
    }

    @Override
    public PhoneNumber a(l json, Type typeOfT, j context) throws p {
        return parseNumber(json);
    }

    private static PhoneNumber parseNumber(l json) {
        try {
            return new PhoneNumber(json.d());
        }
        catch (Exception e) {
            return new PhoneNumber(json.b());
        }
    }
}
