package com.brinevik.horse.managestorage;

import android.app.Activity;

/**
 * Holds the game Activity for file work in the device storage.
 */
public class OperateFileInStorage {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
