package com.brinevik.horse.utils;

import android.app.Activity;

/**
 * Holds the game Activity for the player's own page.
 */
public class Mine1Helper {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
