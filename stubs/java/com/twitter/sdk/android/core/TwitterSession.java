/* Stand-in for the Twitter Kit session (Twitter sign-in is a sign-in service not rebuilt here). */
package com.twitter.sdk.android.core;

public final class TwitterSession {
    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
