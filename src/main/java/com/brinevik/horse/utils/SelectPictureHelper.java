package com.brinevik.horse.utils;

import android.app.Activity;

/**
 * Holds the game Activity for picking a picture.
 */
public class SelectPictureHelper {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
