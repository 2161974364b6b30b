/*
 * Retrofit Callback that retries a call before reporting the outcome to its subclass through
 * onSuccess or onError. Retries reuse this same instance, so retryCount spans the whole sequence
 * of attempts.
 */
package com.garvedor.android.rest;

import android.util.Log;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public abstract class RetryCallback<T> implements Callback<T> {

    private static final String LOG_TAG = "c";
    private int maxRetries = 3;
    private final Call<T> call;
    private int retryCount = 0;

    public RetryCallback(Call<T> call) {
        this.call = call;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            // Failures and non-2xx responses share retryCount: counts 0, 1 and 2 retry, and at 3
            // the outcome is passed on, so there are at most four attempts.
            if (retryCount++ < maxRetries) {
                retry();
            }
            else {
                // Once retries run out, an unsuccessful response still goes to onSuccess, which
                // must check isSuccessful itself.
                onSuccess(call, response);
            }
        }
        else {
            onSuccess(call, response);
        }
    }

    public void onSuccess(Call<T> call, Response<T> response) {

    }


    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        Log.e(LOG_TAG, String.valueOf(t.getMessage()));
        if (retryCount++ < maxRetries) {
            retry();
        }
        else {
            onError(call, t);
        }
    }

    private void retry() {
        // An executed Call cannot be enqueued again, so a clone of the constructor's call is sent
        // with this same callback, which keeps the counter.
        call.clone().enqueue(this);
    }

    public void onError(Call<T> call, Throwable t) {

    }
}
