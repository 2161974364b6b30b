package com.garvedor.android.rest;

import android.content.Context;

import d.e;
import d.l;

import java.io.IOException;
import java.lang.annotation.Annotation;

public final class ApiErrorParser {

    public static APIError parse(Context context, l<?> response) {
        e converter =
                RestClient.createRetrofit(context).a(APIError.class, new Annotation[0]);
        try {
            return (APIError) converter.a(response.c);
        } catch (IOException e) {
            return new APIError();
        }
    }
}
