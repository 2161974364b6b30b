package com.garvedor.android.rest;

import android.util.Log;

import d.d_2;
import d.l;

public abstract class RetryCallback<T> implements d_2<T> {

    private static final String LOG_TAG = "c";
    private int maxRetries = 3;
    private final d.b_2<T> call;
    private int retryCount = 0;

    public RetryCallback(d.b_2<T> call) {
        this.call = call;
        maxRetries = 3;
    }

    @Override
    public final void a(d.b_2<T> call, l<T> response) {
        if (!response.a.a()) {
            if (retryCount++ < maxRetries) {
                retry();
            }
            else {
                onSuccess(call, response);
            }
        }
        else {
            onSuccess(call, response);
        }
    }

    public void onSuccess(d.b_2<T> call, l<T> response) {

    }


    @Override
    public final void a(d.b_2<T> call, Throwable t) {
        Log.e(LOG_TAG, String.valueOf(t.getMessage()));
        if (retryCount++ < maxRetries) {
            retry();
        }
        else {
            onError(call, t);
        }
    }

    private void retry() {
        call.d().a(this);
    }

    public void onError(d.b_2<T> call, Throwable t) {

    }
}
