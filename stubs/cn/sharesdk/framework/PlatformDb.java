/*
 * Stand-in for ShareSDK (a social service, not rebuilt here): what a platform stores of its
 * authorisation.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String mPlatformName;
    String mToken;
    String mTokenSecret;
    String mUserId;
    long mExpiresIn;
    long mExpiresTime;

    PlatformDb(String platformName) {
        mPlatformName = platformName;
    }

    public String getToken() {
        return mToken;
    }

    public String getTokenSecret() {
        return mTokenSecret;
    }

    public String getUserId() {
        return mUserId;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public String getPlatformNname() {
        return mPlatformName;
    }
}
