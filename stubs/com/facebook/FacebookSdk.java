/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): whether it was initialised,
 * and the app id.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    static final String TAG = "FacebookSdk";
    private static boolean sInitialized = false;

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setApplicationId(String applicationId) {
        Log.i(TAG, "application id " + applicationId);
    }
}
