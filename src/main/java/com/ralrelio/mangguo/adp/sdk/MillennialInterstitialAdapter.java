/*
 * Millennial full-screen interstitial adapter that works in two phases. handle() builds the
 * targeting map and, for ad type 128, starts a conversion tracker and reports the request as ready
 * at once, without fetching an ad. When showInterstitialAd() is called later it starts a timer and
 * showInterstitial() creates or reuses an MMAdView and fetches with the stored map; once caching
 * completes, the view is displayed if check() passes. The MMAdListener callbacks and
 * requestTimeOut() report show, close and failure through the base class, and showInterstitialAd()
 * relies on handle() having stored adsMogoConfigInterface and map.
 */
package com.ralrelio.mangguo.adp.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.Gender;
import com.ralrelio.mangguo.util.L;
import com.ralrelio.mangguo.util.MangguoTargeting;
import com.millennialmedia.android.MMAdView;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class MillennialInterstitialAdapter extends MangguoAdapter implements MMAdView.MMAdListener{

    private MangguoConfigInterface adsMogoConfigInterface;
    private MangguoConfigCenter configCenter;
    /**
     * Targeting map built in handle() and handed to the full-screen view when it is first created.
     */
    private Hashtable<String, String> map;
    /**
     * Created lazily on the first show and reused afterwards, keeping the map it was built with.
     */
    private MMAdView interAdView;

    public MillennialInterstitialAdapter(
            MangguoConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    private void sendReadyed() {
        sendInterstitialRequestResult(true);
    }

    @Override
    public void MMAdCachingCompleted(MMAdView adview, boolean isSuccess) {
        L.d("AdsMOGO SDK", "Millennial AdCaching Completed");
        // Display happens only when check() confirms the fetched ad is cached.
        if (adview.check()) {
            adview.display();
        }
    }

    @Override
    public void MMAdClickedToOverlay(MMAdView adview) {
        // 插屏点击回调
        L.d("AdsMOGO SDK", "Millennial Ad Clicked to overlay");
    }

    @Override
    public void MMAdFailed(MMAdView adview) {
        L.d("AdsMOGO SDK", "Millennial failure");
        // Detaching the listener stops further callbacks from this view before the failure is
        // reported.
        adview.setListener(null);

        sendInterstitialRequestResult(false);

    }

    @Override
    public void MMAdOverlayLaunched(MMAdView adview) {
        // 插屏展示回调
        L.d_developer("AdsMOGO SDK", "Millennial Ad Overlay Launched");

        // For type 128, the overlay launch reports a show and a close together, so the close is
        // sent when the overlay appears.
        if (configCenter.getAdType() == 128) {
            sendInterstitialShowSucceed();
            sendInterstitialCloseed(false);
        }
    }

    @Override
    public void MMAdRequestIsCaching(MMAdView adview) {
        L.d("AdsMOGO SDK", "Millennial Ad Request Is Caching");
    }

    @Override
    public void MMAdReturned(MMAdView adview) {
        L.d_developer("AdsMOGO SDK", "Millennial success");

        // A type 128 return also reports a show, in addition to the report sent on overlay launch.
        if (configCenter.getAdType() == 128) {
            L.d("AdsMOGO SDK", "Full Screen Count Imp.");
            sendInterstitialShowSucceed();
        }
    }

    public Ration click() {
        return this.getRation();
    }

    public void finish() {
        if (adsMogoCoreListener != null) {
            adsMogoCoreListener = null;
        }

        L.d("AdsMOGO SDK", "Millennial Finished");
    }

    public void handle() {
        // If the config interface, activity reference or activity is gone, handle() returns
        // without reporting any result.
        adsMogoConfigInterface = (MangguoConfigInterface) adsMogoConfigInterfaceReference.get();

        if (adsMogoConfigInterface != null) {
            WeakReference<Activity> activityRef = adsMogoConfigInterface
                    .getActivityReference();
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    configCenter = adsMogoConfigInterface
                            .getMangguoConfigCenter();
                    if (configCenter != null) {
                        // 设置平台request内容
                        map = new Hashtable<String, String>();
                        // 设置gender
                        Gender gender = MangguoTargeting.getGender();
                        if (gender == Gender.MALE) {
                            map.put("gender", "male");
                        } else if (gender == Gender.FEMALE) {
                            map.put("gender", "female");
                        }

                        // 设置age
                        int age = MangguoTargeting.getAge();
                        // An age of -1 means unset and is left out of the map.
                        if (age != -1) {
                            map.put("age", String.valueOf(age));
                        }

                        // 设置zip
                        String zip = MangguoTargeting.getPostalCode();
                        if (!TextUtils.isEmpty(zip)) {
                            map.put("zip", zip);
                        }

                        // 设置keywords
                        String keywords;

                        // A keyword set is preferred and joined with commas; otherwise the plain
                        // keyword string is used, and an empty result is omitted.
                        if (MangguoTargeting.getKeywordSet() != null) {
                            keywords = TextUtils.join(",", MangguoTargeting.getKeywordSet());
                        } else {
                            keywords = MangguoTargeting.getKeywords();
                        }

                        if (!TextUtils.isEmpty(keywords)) {
                            map.put("keywords", keywords);
                        }

                        // Readiness is reported without any network request; the ad itself is
                        // fetched only when showInterstitial() runs.
                        if (configCenter.getAdType() == 128) {
                            MMAdView.startConversionTrackerWithGoalId(activity, "12345");
                            sendReadyed();
                        } else {
                            L.e("AdsMOGO SDK", "nonsupport type");
                            // Other ad types are rejected at once without a timer.
                            sendInterstitialRequestResult(false);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void requestTimeOut() {

        L.e("AdsMOGO SDK", "MILLENNIAL time out");
        sendInterstitialRequestResult(false);
    }

    public void showInterstitial(Activity activity, String appId) {

        // The view is built only once, with the map present on that first call; later targeting
        // changes do not reach it.
        if (interAdView == null) {
            interAdView = new MMAdView(activity, appId,
                    "MMFullScreenAdTransition",
                    true, map);
            interAdView.setId(1897808290);
        }
        // The listener is attached before every fetch so that fetch callbacks reach this adapter.
        interAdView.setListener(this);
        interAdView.fetch();
    }

    @Override
    public void showInterstitialAd() {
        // Uses the config interface stored by handle(), so handle() must run first.
        WeakReference<Activity> activityRef = adsMogoConfigInterface.getActivityReference();

        if (activityRef != null) {
            Activity activity = activityRef.get();

            // Nothing is shown or reported when the activity is gone or finishing.
            if (activity != null && !activity.isFinishing()) {
                super.showInterstitialAd();
                try {
                    // Prefers the full-screen timer and falls back to the ordinary timer if it
                    // throws; either one ends in requestTimeOut() if no callback arrives.
                    startFullTimer();
                } catch (Exception e) {
                    startTimer();
                }
                showInterstitial(activity, getRation().key);
            }
        }
    }

}
