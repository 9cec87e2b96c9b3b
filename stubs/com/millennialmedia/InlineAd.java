/*
 * Stand-in for the Millennial Media ad SDK's banner (an ad service, not rebuilt here). A request is
 * served at once on the UI thread: a plain banner view is put into the ad's container and the
 * listener hears of it; a request for an empty placement id fails with an error status. A destroy
 * is logged.
 */
package com.millennialmedia;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Requests never reach a network: each one posts a plain text view, sized to the ad size, into the
 * container, or fails for an empty placement id. This differs from the Millennial Media SDK, which
 * fetches its ads from its servers.
 */
public class InlineAd {
    public final String placementId;
    private final ViewGroup mContainer;
    private InlineListener mListener;

    private InlineAd(String placementId, ViewGroup container) {
        this.placementId = placementId;
        mContainer = container;
    }

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        if (placementId == null || container == null) {
            throw new MMException("a placement id and a container are needed");
        }
        return new InlineAd(placementId, container);
    }

    public void setListener(InlineListener listener) {
        mListener = listener;
    }

    /**
     * Only logs the interval. In the Millennial Media SDK this sets how often the banner
     * refreshes, while here the banner never refreshes.
     */
    public void setRefreshInterval(int refreshInterval) {
        Log.i(MMSDK.TAG, "refresh interval " + placementId + ": " + refreshInterval);
    }

    public void request(final InlineAdMetadata metadata) {
        Log.i(MMSDK.TAG, "request " + placementId + ": " + metadata.mAdSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId.isEmpty()) {
                    mListener.onRequestFailed(InlineAd.this, new InlineErrorStatus("no placement id"));
                    return;
                }
                TextView banner = new TextView(mContainer.getContext());
                banner.setText("Ad: " + placementId);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(0x1f, 0x4e, 0x99));
                mContainer.removeAllViews();
                mContainer.addView(banner, new ViewGroup.LayoutParams(metadata.mAdSize.width, metadata.mAdSize.height));
                mListener.onRequestSucceeded(InlineAd.this);
            }
        });
    }

    /**
     * Only logs here, whereas the Millennial Media SDK releases the ad.
     */
    public void destroy() {
        Log.i(MMSDK.TAG, "destroy " + placementId);
    }

    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public static class InlineAdMetadata {
        AdSize mAdSize = AdSize.BANNER;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            mAdSize = adSize;
            return this;
        }
    }

    public static class InlineErrorStatus {
        private final String mDescription;

        InlineErrorStatus(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return "InlineErrorStatus: " + mDescription;
        }
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

        void onClicked(InlineAd inlineAd);

        void onResize(InlineAd inlineAd, int width, int height);

        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

        void onExpanded(InlineAd inlineAd);

        void onCollapsed(InlineAd inlineAd);

        void onAdLeftApplication(InlineAd inlineAd);
    }
}
