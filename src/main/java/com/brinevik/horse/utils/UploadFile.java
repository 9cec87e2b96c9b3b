package com.brinevik.horse.utils;

import android.app.Activity;

/**
 * Holds the game Activity for file uploads.
 */
public class UploadFile {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
