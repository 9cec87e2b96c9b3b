/*
 * Drives Unity Ads video through a one-time init that maps the SDK's show, hide and fetch events
 * to inherited report calls tagged "unity". Each show method sets curAdsType just before showing,
 * so the listener reports either plain ad events or trial events through onAppTrialProcess. When
 * an ad appears, detectClickEvent polls the top activity once a second and infers a click when the
 * app loses its top activity. captureView grabs the top activity's screen after a one-second delay
 * and reports the outcome as a trial event.
 */
package com.brinevik.horse.logic.offerwall;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.brinevik.horse.logic.offerwall.tools.CaptureViewUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UnityAdsHelper extends AdBaseHelper {
    /**
     * Set inside the posted Runnable on the first initUnityAds call. A show call made before that
     * Runnable has run still sees false and does nothing.
     */
    private static boolean isInited = false;
    private static String mBrandName = "unity";
    /**
     * Read by the listener in onShow and onHide to choose between plain and trial reports.
     */
    private static ADS_TYPE curAdsType = ADS_TYPE.ORIGINAL;

    /**
     * Armed once polling has seen a Unity activity on top. Only while armed does a missing top
     * activity count as a click.
     */
    private static boolean isDetectClickShouldStart = false;
    /**
     * Does nothing; the SDK is set up in initUnityAds.
     */
    public static void init() {

    }

    /**
     * The key is passed to the SDK and reused in reports. Only the first call's key counts,
     * because later calls see isInited already set.
     */
    public static void initUnityAds(final String key) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInited) {
                    isInited = true;
                    UnityAds.init(mContext, key, new IUnityAdsListener() {
                        @Override
                        public void onHide() {
                            if ( curAdsType == ADS_TYPE.ORIGINAL) {
                                onAdChapingClosed(mBrandName, key);
                            }
                            else
                                onAppTrialProcess(APP_TRIAL_ACTION.DISMISS, mBrandName, new HashMap<String, String>() );
                        }

                        @Override
                        public void onShow() {
                            // Click polling starts before the show is reported.
                            detectClickEvent();
                            if ( curAdsType == ADS_TYPE.TRIAL)
                                onAppTrialProcess(APP_TRIAL_ACTION.SHOW, mBrandName, new HashMap<String, String>() );
                            else
                                onAdChapingShow(mBrandName, key);
                        }

                        @Override
                        public void onVideoStarted() {

                        }

                        @Override
                        public void onVideoCompleted(String rewardItemKey, boolean skipped) {

                        }

                        @Override
                        public void onFetchCompleted() {
                            // A finished fetch is reported as cached. A failed fetch is reported
                            // as a request event with an empty reason.
                            onAdChapingCached(mBrandName, key);
                        }

                        @Override
                        public void onFetchFailed() {
                            onAdChapingRequest(mBrandName, key, "");
                        }
                    });
                }
            }
        });
    }

    public static void showUnityVideo() {
        if (isInited) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The type is set on the UI thread just before show, so the listener's onShow
                    // reads the new value.
                    curAdsType = ADS_TYPE.ORIGINAL;
                    UnityAds.show();
                }
            });
        }
    }

    public static void showUnityVideoTypeTrial() {
        if (isInited) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    curAdsType = ADS_TYPE.TRIAL;
                    UnityAds.show();
                }
            });
        }
    }

    /**
     * Runs on the calling thread and is false before init.
     */
    public static boolean isAdsCached() {
        return isInited && UnityAds.canShow();
    }

    /**
     * The capture runs on the Timer's thread 1000 ms after the Runnable posts it. status starts as
     * "error" and keeps that value if any step throws, for example when there is no top activity.
     * desName is not given to the capture utility; it is only echoed in the report, which is sent
     * in every case.
     */
    public static void captureView( final String desPath, final String desName, final int desWidth, final int desHeight ) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling ends the Timer's thread after this single run.
                        timer.cancel();
                        String status = "error";
                        try {
                            Activity activity = CaptureViewUtils.getCurTopActivity();
                            View viewForCapture = activity.getWindow().getDecorView().getRootView();
                            status = CaptureViewUtils.captureViewAndSaveFile(viewForCapture, desPath, desWidth, desHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HashMap<String, String> mParam = new HashMap<>();
                        mParam.put("status", status);
                        mParam.put("path", desPath);
                        mParam.put("name", desName);
                        onAppTrialProcess(APP_TRIAL_ACTION.CAPTURED, mBrandName, mParam);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Polls every 1000 ms on a Timer thread, starting after 1000 ms. A Unity activity on top arms
     * the flag. Once armed, no top activity is reported as a click and polling stops. An activity
     * whose name holds "earnmoney" stops polling without a click, and so does an exception. In any
     * other case polling continues.
     */
    public static void detectClickEvent() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Activity activity = CaptureViewUtils.getCurTopActivity();
                    if (activity == null  && isDetectClickShouldStart) {
                        // Plain ads report the click with an empty key, since no key is in scope
                        // here.
                        if ( curAdsType == ADS_TYPE.ORIGINAL)
                            onAdChapingClicked(mBrandName, "");
                        else
                            onAppTrialProcess(APP_TRIAL_ACTION.CLICK, mBrandName, new HashMap<String, String>());
                        isDetectClickShouldStart = false;
                        timer.cancel();
                    }
                    else if ( activity != null) {
                        if ( !isDetectClickShouldStart && activity.toString().toLowerCase().contains("unity"))//当前activity为Unity
                            isDetectClickShouldStart = true;
                        else if ( activity.toString().toLowerCase().contains("earnmoney")) {//已经返回
                            isDetectClickShouldStart = false;
                            timer.cancel();
                        }
                    }

                } catch (Exception e) {
                    isDetectClickShouldStart = false;
                    timer.cancel();
                    e.printStackTrace();
                }
            }
        }, 1000, 1000);
    }
}
