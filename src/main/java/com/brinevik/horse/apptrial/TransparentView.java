package com.brinevik.horse.apptrial;

import android.app.Activity;

/**
 * Holds the game Activity for the app trial's transparent overlay.
 */
public class TransparentView {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
