package org.cocos2dx.utils;

import android.app.Activity;

/**
 * Holds the game Activity for the ad web pages that Lua opens.
 */
public class AdWebViewHelper {
    private static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
