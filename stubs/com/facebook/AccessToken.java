/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the token of the last
 * login, with the user's id, expiry and the profile fields that the login answered with.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken sCurrent;

    private final String mUserId;
    private final long mExpires;
    final Bundle mProfile;

    AccessToken(String userId, long expires, Bundle profile) {
        mUserId = userId;
        mExpires = expires;
        mProfile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }
}
