/*
 * Serves Millennial banner ads inside the host layout. handle() resolves the activity and config
 * center, builds a targeting map from MangguoTargeting plus a fixed vendor and a 320x53 size,
 * then, for ad type 2, starts the timer, adds a new MMAdView to the host view and calls for an ad
 * with this object as the listener. The MMAdListener callbacks and requestTimeOut() all go through
 * sendResult(), which stops the timer and reports success or failure to adsMogoCoreListener, then
 * clears that listener. Results are dropped while the activity is finishing.
 */
package com.ralrelio.mangguo.adp.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

/**
 * Acts as its own MMAdListener, so SDK callbacks read the activity and config center stored by
 * handle().
 */
public class MillennialAdapter extends MangguoAdapter implements MMAdView.MMAdListener {

    /**
     * Set in handle() and read by the callbacks; null until handle() resolves it.
     */
    private Activity activity;
    private MMAdView adView;
    private MangguoConfigInterface adsMogoConfigInterface;
    private MangguoConfigCenter configCenter;
    /**
     * Targeting values passed to the ad view through setMetaValues().
     */
    private Hashtable<String, String> map;

    public MillennialAdapter(MangguoConfigInterface adsMogoConfigInterface, Ration ration) {
        super(adsMogoConfigInterface, ration);
    }

    /**
     * Stopping the timer first keeps requestTimeOut() from reporting after a callback, and
     * clearing the listener afterwards makes reporting one-shot: a timeout arriving after a
     * success finds no listener and reports nothing.
     */
    private void sendResult(boolean isRequestSuccess, ViewGroup adsMogoLayout) {

        shoutdownTimer();
        // A missing or finishing activity drops the result, but the timer is still stopped.
        if (activity != null && !activity.isFinishing()) {
            if (adsMogoCoreListener != null) {
                if (!isRequestSuccess) {
                    adsMogoCoreListener.requestAdFail(adsMogoLayout);
                } else {
                    adsMogoCoreListener.requestAdSuccess(adsMogoLayout, 6);
                }

                adsMogoCoreListener = null;
            }
        }
    }

    @Override
    public void MMAdCachingCompleted(MMAdView adview, boolean isSuccess) {
        L.d("AdsMOGO SDK", "Millennial AdCaching Completed");
        // The cached ad is displayed only when check() confirms it is available.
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
        // Detaching the listener stops further callbacks from this view after a failure.
        adview.setListener(null);
        // activity生命周期内才发送请求结果
        if (!activity.isFinishing()) {
            sendResult(false, adview);
        }
    }

    @Override
    public void MMAdOverlayLaunched(MMAdView adview) {
        // 插屏展示回调
        L.d_developer("AdsMOGO SDK", "Millennial Ad Overlay Launched");

        // Only ad type 128 treats the overlay launch as a successful request, reported with no
        // layout.
        if (configCenter.getAdType() == 128) {
            sendResult(true, null);
        }
    }

    @Override
    public void MMAdRequestIsCaching(MMAdView adview) {
        L.d("AdsMOGO SDK", "Millennial Ad Request Is Caching");
    }

    @Override
    public void MMAdReturned(MMAdView adview) {
        L.d_developer("AdsMOGO SDK", "Millennial success");
        // activity生命周期内才发送请求结果

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Type 2 reports the banner view as the layout; type 128 reports with null; any other type
        // reports nothing.
        if (configCenter.getAdType() == 2) {
            sendResult(true, adview);
        } else if (configCenter.getAdType() == 128) {

            L.d("AdsMOGO SDK", "Full Screen Count Imp.");
            sendResult(true, null);
        }
    }

    public Ration click() {
        return this.getRation();
    }

    public void finish() {
        // Clearing the listener makes any later sendResult() call report nothing.
        if (adsMogoCoreListener != null) {
            adsMogoCoreListener = null;
        }

        L.d("AdsMOGO SDK", "Millennial Finished");
    }

    public void handle() {

        // The config interface is held weakly; if it, the activity reference or the activity is
        // gone, handle() returns without reporting.
        adsMogoConfigInterface = (MangguoConfigInterface) adsMogoConfigInterfaceReference.get();

        if (adsMogoConfigInterface != null) {
            WeakReference<Activity> activityRef = adsMogoConfigInterface
                    .getActivityReference();
            if (activityRef != null) {
                activity = activityRef.get();
                if (activity != null) {
                    configCenter = adsMogoConfigInterface
                            .getMangguoConfigCenter();
                    if (configCenter != null) {
                        // 设置平台request内容
                        map = new Hashtable<String, String>();
                        // 设置gender
                        Gender gender = MangguoTargeting.getGender();
                        // An unknown gender adds no entry.
                        if (gender == Gender.MALE) {
                            map.put("gender", "male");
                        } else if (gender == Gender.FEMALE) {
                            map.put("gender", "female");
                        }

                        // 设置age
                        int age = MangguoTargeting.getAge();
                        // An age of -1 means unset and is left out.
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

                        // A keyword set wins over the plain keyword string and is joined with
                        // commas, so {"car","bike"} becomes "car,bike".
                        if (MangguoTargeting.getKeywordSet() != null) {
                            keywords = TextUtils.join(",", MangguoTargeting.getKeywordSet());
                        } else {
                            keywords = MangguoTargeting.getKeywords();
                        }

                        // Empty keywords are omitted from the map.
                        if (!TextUtils.isEmpty(keywords)) {
                            map.put("keywords", keywords);
                        }

                        // 判断是否是支持的广告类型
                        if (configCenter.getAdType() == 2) {
                            // When other sizes are not allowed, the request fails immediately,
                            // before any view exists.
                            if (!adsMogoConfigInterface.getIsOtherSizes()) {
                                sendResult(false, adView);
                                return;
                            }
                            // 设置广告尺寸
                            map.put("vendor", "adMogo");
                            map.put("height", "53");
                            map.put("width", "320");

                            // The timer starts before the view is built, so a hang during
                            // construction or loading still ends in requestTimeOut().
                            startTimer();
                            try {
                                adView = new MMAdView(
                                        activity,
                                        getRation().key,
                                        "MMBannerAdBottom", -1);
                                adView.setId(1897808289);
                                RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                // The banner is centered in the host layout.
                                adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT,
                                        RelativeLayout.TRUE);
                                adsMogoConfigInterface.addMogoView(adView, adViewLayout);
                                // Targeting and the listener are set before callForAd() so the
                                // request carries them and its callbacks reach this adapter.
                                adView.setMetaValues(map);
                                adView.setListener(this);
                                // Make the HTTP request to download the ad.
                                adView.callForAd();
                            } catch (Exception e) {
                                L.e("AdsMOGO SDK","millennial err:" + e);
                                // Any exception while building or requesting reports failure
                                // through the same one-shot path.
                                sendResult(false, adView);
                            }
                        } else {
                            L.e("AdsMOGO SDK", "nonsupport type");
                            // Unsupported types fail at once with no layout.
                            sendResult(false, null);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void requestTimeOut() {

        L.e("AdsMOGO SDK", "MILLENNIAL time out");
        // A timeout reports failure; if a callback already reported, sendResult() finds no
        // listener and does nothing.
        sendResult(false, adView);
    }

}
