package com.brinevik.horse.logic.offerwall;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's ad hub: hands the game Activity to the ad helpers and sets them going. Neither helper
 * nor its SDK takes the Activity's lifecycle, so those calls stop here.
 */
public class AdController {

    public static void init(Cocos2dxActivity activity) {
        AdBaseHelper.mContext = activity;
        MillennialMediaHelper.init();
        UnityAdsHelper.init();
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onBackPressed() {
    }

    public static void onDestroy() {
    }
}
