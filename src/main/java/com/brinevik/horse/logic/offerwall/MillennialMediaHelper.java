/*
 * Shows Millennial Media inline banners and native ads, one per placement key, on top of the
 * inherited AdBaseHelper view and reporting methods. Each ad and its container view are kept in
 * static maps under the key, so a later call for that key reuses, resizes or replaces them instead
 * of building new ones. Every public method except hideBanner and hideNative posts its work to the
 * UI thread through the inherited mContext. init must run first, because it creates the maps and
 * starts the SDK, and most methods read the maps without a null check. The SDK listeners forward
 * load, failure and click events to the inherited report methods, tagged with the brand "mm".
 */
package com.brinevik.horse.logic.offerwall;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.banner_global.R;
import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.millennialmedia.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MillennialMediaHelper extends AdBaseHelper {
    /**
     * Placement key to its inline ad. A key that is present means a banner was already created, so
     * showBanner and refreshAd reuse it.
     */
    private static HashMap<String, InlineAd> mAds;
    /**
     * Container view for each banner. It holds the same keys as mAds, and entries are added and
     * removed together.
     */
    private static HashMap<String, FrameLayout> mAdsView;
    private static HashMap<String, NativeAd> mNativeAds;
    private static HashMap<String, RelativeLayout> mNativeAdsView;
    /**
     * The container built most recently. removeAndShowBanner also uses it as scratch while it
     * tears down an old banner, so it does not stay tied to any one key.
     */
    private static FrameLayout adContainer = null;
    private static RelativeLayout rAdContainer = null;
    /**
     * Brand tag passed as the first argument of every report call.
     */
    private static String mBrandName = "mm";

    /**
     * Must run before any other method. Calling it again replaces the maps, so ads stored before
     * that call can no longer be found by key.
     */
    public static void init() {
        mAds = new HashMap<>();
        mNativeAds = new HashMap<>();
        mAdsView = new HashMap<>();
        mNativeAdsView = new HashMap<>();
        MMSDK.initialize(mContext);
    }

    /**
     * Asks the SDK for a new banner-size ad only when the key already has a banner. An unknown
     * key, or a call before init, does nothing.
     */
    public static void refreshAd(final String key) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                InlineAd oldAd = null;
                if (mAds != null)
                    oldAd = mAds.get(key);
                if (oldAd != null) {
                    oldAd.request(new InlineAd.InlineAdMetadata().setAdSize(InlineAd.AdSize.BANNER));
                }
            }
        });
    }

    /**
     * For a known key it resizes the stored container, brings it to the front and calls the
     * inherited no-argument showBanner. Otherwise it builds a new banner with hasShowed false.
     */
    public static void showBanner(final String key, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InlineAd oldAd = null;
                if (mAds != null)
                    oldAd = mAds.get(key);
                if ( oldAd != null ) {
                    sendViewToHeight(mAdsView.get(key), height);
                    sendViewToFront(mAdsView.get(key));
                    showBanner();
                }
                else {
                    newBanner(key, false, height);
                }
            }
        });
    }

    /**
     * Builds a view, so it must run on the UI thread; both callers reach it from a posted
     * Runnable.
     */
    private static void newBanner(final String key, boolean hasShowed, final int height) {
        System.out.println("========= start to show banner key = " + key);
        try {
            adContainer = new FrameLayout(mContext);
            adContainer.setVisibility(View.VISIBLE);
            // If createInstance throws MMException, nothing has been stored yet, so the key stays
            // unknown and a later showBanner tries again.
            InlineAd inlineAd = InlineAd.createInstance(key, adContainer);
            // The ad and its container are stored before the request is made, so a failed request
            // still leaves the key known and showBanner will reuse it.
            mAds.put(key, inlineAd);
            mAdsView.put(key, adContainer);

            sendViewToShow(adContainer, height);
            // hasShowed is true only when removeAndShowBanner replaced an old ad, and in that case
            // the height is applied again after the view is shown.
            if ( hasShowed ) {
                sendViewToHeight(adContainer, height);
            }
            inlineAd.setListener(new InlineAd.InlineListener() {
                @Override
                public void onRequestSucceeded(InlineAd ad) {
                    System.out.println("========= in java func onRequestSucceeded, key =  " + ad.placementId);
                    // Reports using the key captured by the listener, not ad.placementId.
                    onAdBannerShow(mBrandName, key);
                }

                @Override
                public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus inlineErrorStatus) {
                    System.out.println("========= in java func onRequestFailed, key =  " + inlineAd.placementId + ", reason:" + inlineErrorStatus.toString() );
                    // A failed request is reported as a request event, with the SDK error status
                    // text as the reason.
                    onAdBannerRequest(mBrandName, key, inlineErrorStatus.toString());
                }

                @Override
                public void onClicked(InlineAd inlineAd) {
                    System.out.println("========= in java func onClicked, key =  " + inlineAd.placementId);
                    onAdBannerClicked(mBrandName, key);
                }

                @Override
                public void onResize(InlineAd inlineAd, int width, int height) {

                }

                @Override
                public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {

                }

                @Override
                public void onExpanded(InlineAd inlineAd) {

                }

                @Override
                public void onCollapsed(InlineAd inlineAd) {

                }

                @Override
                public void onAdLeftApplication(InlineAd inlineAd) {

                }
            });

            if (inlineAd != null) {
                // 30000 ms, so the SDK fetches a new ad every 30 seconds while the banner exists.
                inlineAd.setRefreshInterval(30000);
                InlineAd.InlineAdMetadata inlineAdMetadata = new InlineAd.InlineAdMetadata().setAdSize(InlineAd.AdSize.BANNER);
                inlineAd.request(inlineAdMetadata);
            }
        } catch (com.millennialmedia.MMException e) {
            // Process any exceptions raised during ad creation.
            Log.e("ERROR", "Error create inline ad", e);
        }
    }

    /**
     * Runs on the calling thread. An unknown key passes null to the inherited hideBanner(View).
     */
    public static void hideBanner(String key) {
        hideBanner(mAdsView.get(key));
    }

    /**
     * Drops any existing entry for the key, destroying its ad and taking its view away, and always
     * builds a fresh banner. hasShowed is true only when an old ad was replaced.
     */
    public static void removeAndShowBanner(final String key, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InlineAd oldAd = mAds.get(key);
                adContainer = mAdsView.get(key);
                boolean hasShowed = false;
                if ( oldAd != null) {
                    // The entries are removed from both maps before the ad is destroyed, so
                    // newBanner stores the new pair under the same key.
                    mAds.remove(key);
                    mAdsView.remove(key);
                    oldAd.destroy();
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                    adContainer = null;
                    hasShowed = true;
                }
                newBanner(key, hasShowed, height);
            }
        });
    }

    /**
     * A known key only shows its stored layout again at the new height. Otherwise a new native ad
     * is created, stored under the key, loaded, and shown once loaded.
     */
    public static void showNative(final String key, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAd ad = mNativeAds.get(key);
                if (ad != null)
                    sendViewToShow(mNativeAdsView.get(key), height);
                else {
                    try {
                        NativeAd nativeAd = NativeAd.createInstance(key, "inline");
                        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with no parent; the layout is attached only in onLoaded,
                        // through sendViewToShow.
                        rAdContainer = (RelativeLayout) mInflater.inflate(R.layout.ad_unit, null);
                        // Stored before loading, so a second showNative for this key just shows
                        // the stored layout, even while the load is pending or after it failed.
                        mNativeAds.put(key, nativeAd);
                        mNativeAdsView.put(key, rAdContainer);
                        nativeAd.setListener(new NativeAd.NativeListener() {
                            @Override
                            public void onLoaded(NativeAd ad) {
                                // Looks the view up by key rather than using rAdContainer, which a
                                // later showNative for another key may already have replaced.
                                inflateAd(ad, mNativeAdsView.get(key));
                                sendViewToShow(mNativeAdsView.get(key), height);
                                String urlCallToAction = ad.getCallToActionUrl();
                                String mAdsType = "install";
                                // No link, or a link to the app's store page (whose app id often
                                // holds "com"), is an install ad; another web address is news.
                                boolean isStoreLink = urlCallToAction == null || urlCallToAction.startsWith("market:")
                                        || "play.google.com".equals(Uri.parse(urlCallToAction).getHost());
                                // Substrings that mark a web address. For example, a link with the
                                // market scheme sets isStoreLink and stays "install", while a
                                // non-store link holding "http" or "www" becomes "news".
                                List<String> mKey = new ArrayList<>();
                                mKey.add("www");
                                mKey.add("com");
                                mKey.add("http");
                                mKey.add("net");
                                mKey.add("edu");
                                mKey.add("org");
                                for (String keyVal : mKey) {
                                    // isStoreLink is tested first, so a null link never reaches
                                    // contains.
                                    if (!isStoreLink && urlCallToAction.contains(keyVal)) {
                                        mAdsType = "news";
                                        break;
                                    }
                                }
                                // Reports the native ad as shown, with the type worked out above.
                                onAdNativeShow(mBrandName, key, mAdsType);
                            }

                            // Load failures, clicks, leaving the app and expiry are not reported.
                            @Override
                            public void onLoadFailed(NativeAd ad, NativeAd.NativeErrorStatus nativeErrorStatus) {
                            }

                            @Override
                            public void onClicked(NativeAd ad, NativeAd.ComponentName component, int
                                    clickType) {
                            }

                            @Override
                            public void onAdLeftApplication(NativeAd ad) {
                            }

                            @Override
                            public void onExpired(NativeAd ad) {
                            }
                        });

                        if (nativeAd != null) {
                            // Loads with the single keyword "android".
                            NativeAd.NativeAdMetadata nativeAdMetadata = new NativeAd.NativeAdMetadata().setKeywords("android");
                            nativeAd.load(mContext, nativeAdMetadata);
                        }
                    } catch (MMException e) {
                        Log.e("ERROR", "Error creating native ad", e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread. A key with no stored layout does nothing.
     */
    public static void hideNative( String key) {
        if ( mNativeAdsView.get(key) != null ) {
            hideBanner(mNativeAdsView.get(key));
        }
    }

    /**
     * Called from onLoaded with the layout stored for the key. A failure in updateLayout is only
     * printed, and onLoaded still shows the view afterwards.
     */
    private static void inflateAd(NativeAd nativeAd, RelativeLayout adView) {
        nativeAd.getCallToActionButton();
        nativeAd.getIconImage();
        nativeAd.getTitle();
        nativeAd.getBody();

        // Let the SDK fill the layout with the ad's assets.
        try {
            nativeAd.updateLayout(adView);
        } catch (MMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not load a new ad. It only resizes the stored layout and calls the inherited
     * showBanner, and does nothing for an unknown key.
     */
    public static void refreshNative(final String key, final int height ) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAd oldAd = mNativeAds.get(key);
                if (oldAd != null) {
                    sendViewToHeight(mNativeAdsView.get(key), height);
                    showBanner();
                }
            }
        });
    }
}
