package com.brinevik.horse.utils;

import android.app.Activity;

/**
 * Holds the game Activity for the contact-us page.
 */
public class ContactUsHelper {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
