/* Stand-in for the Twitter Kit exception (Twitter sign-in is a sign-in service not rebuilt here). */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
