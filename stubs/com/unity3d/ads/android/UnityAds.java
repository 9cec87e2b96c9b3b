/*
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt here). After init the video is
 * fetched at once on the UI thread; show() plays it in the stand-in's own Activity,
 * UnityAdsFullscreenActivity, which tells the listener when it shows and when it closes.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.ads.android.view.UnityAdsFullscreenActivity;

public class UnityAds {
    private static final String TAG = "UnityAds";
    private static Activity sActivity;
    private static IUnityAdsListener sListener;
    private static boolean sFetched = false;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        Log.i(TAG, "init " + gameId);
        sActivity = activity;
        sListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sFetched = true;
                sListener.onFetchCompleted();
            }
        });
    }

    public static boolean canShow() {
        return sFetched;
    }

    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        sActivity.startActivity(new Intent(sActivity, UnityAdsFullscreenActivity.class));
        return true;
    }

    public static IUnityAdsListener getListener() {
        return sListener;
    }
}
