package com.brinevik.horse.utils;

import android.app.Activity;

/**
 * Holds the game Activity for the app tools that Lua uses.
 */
public class AppToolsHelper {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
