/* Stand-in for the Twitter Kit result (Twitter sign-in is a sign-in service not rebuilt here). */
package com.twitter.sdk.android.core;

public final class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
