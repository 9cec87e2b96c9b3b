/*
 * Stand-in for the Adjust event tracker (not rebuilt here): its configuration.
 */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

/**
 * setLogLevel only logs here; in Adjust it sets the SDK's logging level.
 */
public class AdjustConfig {
    private final Context mContext;
    private final String mAppToken;
    private final String mEnvironment;

    public AdjustConfig(Context context, String appToken, String environment) {
        mContext = context;
        mAppToken = appToken;
        mEnvironment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        Log.i(Adjust.TAG, "setLogLevel " + logLevel);
    }

    @Override
    public String toString() {
        return "token=" + mAppToken + " environment=" + mEnvironment + " context=" + mContext;
    }
}
