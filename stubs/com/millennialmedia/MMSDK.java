/*
 * Stand-in for the Millennial Media ad SDK (an ad service, not rebuilt here): initialisation only
 * keeps the Activity; the ads themselves are served by InlineAd and NativeAd.
 */
package com.millennialmedia;

import android.app.Activity;
import android.util.Log;

public class MMSDK {
    static final String TAG = "MMSDK";

    public static void initialize(Activity activity) {
        Log.i(TAG, "initialize " + activity);
    }
}
