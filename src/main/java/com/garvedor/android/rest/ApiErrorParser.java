/*
 * Turns a failed Retrofit response's error body into an APIError, using the Gson converter of a
 * newly built RestClient Retrofit.
 */
package com.garvedor.android.rest;

import android.content.Context;

import retrofit2.Converter;
import retrofit2.Response;

import java.io.IOException;
import java.lang.annotation.Annotation;

public final class ApiErrorParser {

    public static APIError parse(Context context, Response<?> response) {
        Converter converter =
                RestClient.createRetrofit(context).responseBodyConverter(APIError.class, new Annotation[0]);
        try {
            return (APIError) converter.convert(response.errorBody());
        } catch (IOException e) {
            // A read failure yields statusCode 0, which ErrorHandler reports as a server error.
            return new APIError();
        }
    }
}
