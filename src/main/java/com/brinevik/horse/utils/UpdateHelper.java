package com.brinevik.horse.utils;

import android.app.Activity;

/**
 * Holds the game Activity for the game's update check.
 */
public class UpdateHelper {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
