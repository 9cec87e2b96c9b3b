package com.brinevik.horse.logic.dataCenter;

import android.app.Activity;

import com.ralrelio.umengsdkplugin.AdjustDCHelper;

/**
 * The game's event tracking: passes the Activity and its resume and pause on to AdjustDCHelper.
 */
public class LogEventUtils {

    public static void init(Activity activity) {
        AdjustDCHelper.init(activity);
    }

    public static void onResume() {
        AdjustDCHelper.onResume();
    }

    public static void onPause() {
        AdjustDCHelper.onPause();
    }
}
