/*
 * Runs an InMobi interstitial as a video ad source and reports each stage back through the base
 * adapter. handle() resolves the activity and config center through weak references, initializes
 * InMobi with the ration key, starts a timeout timer and begins loading an IMInterstitial, but
 * only when the configured ad type is 8. The anonymous listener turns SDK callbacks into
 * base-class reports: a load that leaves the interstitial READY is a success, a failure is a
 * failure, show and dismiss become show and close, and leaving the app counts a click.
 * startVideo() shows the interstitial that handle() created.
 */
package com.ralrelio.mangguo.adp.sdk;

import android.app.Activity;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.itl.MangguoInterstitialCore;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.L;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InmobiVideoSdkAdapter extends MangguoAdapter {
    private MangguoConfigCenter configCenter;

    /**
     * Created in handle() only for ad type 8; stays null otherwise, which startVideo() treats as a
     * failed request.
     */
    IMInterstitial mIMAdInterstitial = null;
    private MangguoConfigInterface adsMogoConfigInterface;

    /**
     * One listener instance is attached to the interstitial before loading, so every SDK callback
     * for this adapter arrives here.
     */
    private IMInterstitialListener mIMAdInListener = new IMInterstitialListener() {
        @Override
        public void onDismissInterstitialScreen(IMInterstitial interstitial) {
            L.i("AdsMOGO SDK",
                    "InMobi video SDK-> onDismissInterstitialScreen, adInterstitial: " + interstitial);
            sendInterstitialCloseed(false);
        }

        @Override
        public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode code) {
            L.i("AdsMOGO SDK",
                    "InMobi video SDK-> onAdRequestFailed, onInterstitialFailed: " + interstitial
                            + " ,errorCode: " + code);
            sendInterstitialRequestResult(false);
        }

        @Override
        public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> map) {

        }

        @Override
        public void onInterstitialLoaded(IMInterstitial interstitial) {
            L.i("AdsMOGO SDK",
                    "InMobi video SDK-> onInterstitialLoaded, adInterstitial: " + interstitial);
            // Reads the state from the field rather than the callback argument; a load that does
            // not end in READY is still reported as a failed request.
            if (mIMAdInterstitial.getState() == IMInterstitial.State.READY) {
                sendReadyed();
            } else {
                sendInterstitialRequestResult(false);
            }
        }

        @Override
        public void onLeaveApplication(IMInterstitial interstitial) {
            L.i("AdsMOGO SDK", "InMobi video SDK-> onLeaveApplication, adInterstitial: "
                    + interstitial);
            // The core is held weakly and may already be collected, in which case the click is not
            // counted.
            MangguoInterstitialCore core = (MangguoInterstitialCore)adsMogoInterstitialCoreReference.get();
            if(core != null){
                core.countClick(getRation());
            }
        }

        @Override
        public void onShowInterstitialScreen(IMInterstitial interstitial) {
            L.d_developer("AdsMOGO SDK",
                    "InMobi video SDK-> onShowInterstitialScreen, adInterstitial: " + interstitial);
            sendInterstitialShowSucceed();
        }
    };

    public InmobiVideoSdkAdapter(MangguoConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    private void sendReadyed() {
        sendInterstitialRequestResult(true);
    }


    public Ration click() {
        return null;
    }

    public void finish() {

    }

    public void handle() {

        L.v("AdsMOGO SDK", "inmobi video handle");
        // If any link in this chain is null, the method returns without reporting a result or
        // starting a timer.
        adsMogoConfigInterface = (MangguoConfigInterface) adsMogoConfigInterfaceReference.get();


        if (adsMogoConfigInterface != null) {
            WeakReference<Activity> activityRef = adsMogoConfigInterface.getActivityReference();

            if (activityRef != null) {
                Activity activity = activityRef
                        .get();
                if (activity != null) {
                    configCenter = adsMogoConfigInterface
                            .getMangguoConfigCenter();
                    if (configCenter != null) {

                        // InMobi is initialized with the ration key before the interstitial object
                        // is built from the same key.
                        InMobi.initialize(activity, getRation().key);
                        // 判断是否是支持的广告类型
                        if (configCenter.getAdType() == 8) {
                            // Prefers the full-screen timer and falls back to the ordinary timer
                            // if starting it throws; either one ends in requestTimeOut() if no
                            // result comes first.
                            try {
                                startFullTimer();
                            } catch (Exception e) {
                                startTimer();
                            }

                            mIMAdInterstitial = new IMInterstitial(activity, getRation().key);
                            // The listener is set before loadInterstitial() so that load callbacks
                            // are not missed.
                            mIMAdInterstitial.setIMInterstitialListener(mIMAdInListener);
                            mIMAdInterstitial.loadInterstitial();
                        } else {
                            L.e("AdsMOGO SDK",
                                    "inmobi video nonsupport type");
                            // Any other ad type fails at once, without a timer.
                            sendInterstitialRequestResult(false);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK", "inmobi video Sdk time out");
        sendInterstitialRequestResult(false);
    }


    @Override
    public void startVideo() {

        // The base class runs its start handling before the interstitial is shown.
        super.startVideo();
        L.i("AdsMOGO SDK", "InMobi video SDK-> startVideo ");

        if (mIMAdInterstitial != null) {
            mIMAdInterstitial.show();
        } else {
            // No interstitial exists when handle() never reached ad type 8, so the request is
            // reported as failed instead.
            sendInterstitialRequestResult(false);
        }
    }


}
