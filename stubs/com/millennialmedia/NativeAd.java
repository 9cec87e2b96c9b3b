/*
 * Stand-in for the Millennial Media ad SDK's native ad (an ad service, not rebuilt here). A load is
 * served at once on the UI thread with a title, a body, an icon and a call-to-action URL made from
 * the placement id; updateLayout fills a layout's image, text views and button with them.
 */
package com.millennialmedia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NativeAd {
    private final String mPlacementId;
    private NativeListener mListener;
    private Context mContext;

    private NativeAd(String placementId) {
        mPlacementId = placementId;
    }

    public static NativeAd createInstance(String placementId, String nativeType) throws MMException {
        if (placementId == null || !"inline".equals(nativeType)) {
            throw new MMException("unknown native type " + nativeType);
        }
        return new NativeAd(placementId);
    }

    public void setListener(NativeListener listener) {
        mListener = listener;
    }

    public void load(Context context, NativeAdMetadata metadata) {
        Log.i(MMSDK.TAG, "load native " + mPlacementId + ": " + metadata.mKeywords);
        mContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoaded(NativeAd.this);
            }
        });
    }

    public String getTitle() {
        return "Ad " + mPlacementId;
    }

    public String getBody() {
        return "Sponsored by " + mPlacementId;
    }

    /**
     * A placement id that is a web address links there, an empty one has no link, and any other
     * links to its store page.
     */
    public String getCallToActionUrl() {
        if (mPlacementId.isEmpty()) {
            return null;
        }
        return mPlacementId.startsWith("http") ? mPlacementId : "market://details?id=" + mPlacementId;
    }

    public Button getCallToActionButton() {
        Button button = new Button(mContext);
        button.setText("Install");
        return button;
    }

    public ImageView getIconImage() {
        ImageView icon = new ImageView(mContext);
        icon.setImageDrawable(new ColorDrawable(Color.rgb(0xf5, 0xa6, 0x23)));
        return icon;
    }

    /**
     * Fills the first image view with the icon, the first two text views with the title and the
     * body, and the first button with the call to action.
     */
    public void updateLayout(ViewGroup layout) throws MMException {
        ArrayList<View> views = new ArrayList<>();
        collect(layout, views);
        ArrayList<String> texts = new ArrayList<>();
        texts.add(getTitle());
        texts.add(getBody());
        boolean hasIcon = false;
        boolean hasButton = false;
        for (View view : views) {
            if (view instanceof Button && !hasButton) {
                ((Button) view).setText("Install");
                hasButton = true;
            } else if (view instanceof ImageView && !hasIcon) {
                ((ImageView) view).setImageDrawable(getIconImage().getDrawable());
                hasIcon = true;
            } else if (view instanceof TextView && !(view instanceof Button) && !texts.isEmpty()) {
                ((TextView) view).setText(texts.remove(0));
            }
        }
        if (!hasButton) {
            throw new MMException("the layout has no call-to-action button");
        }
    }

    private static void collect(View view, ArrayList<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    public static class NativeAdMetadata {
        String mKeywords;

        public NativeAdMetadata setKeywords(String keywords) {
            mKeywords = keywords;
            return this;
        }
    }

    public enum ComponentName {
        ICON_IMAGE, TITLE, BODY, CALL_TO_ACTION
    }

    public static class NativeErrorStatus {
    }

    public interface NativeListener {
        void onLoaded(NativeAd nativeAd);

        void onLoadFailed(NativeAd nativeAd, NativeErrorStatus errorStatus);

        void onClicked(NativeAd nativeAd, ComponentName componentName, int instanceId);

        void onAdLeftApplication(NativeAd nativeAd);

        void onExpired(NativeAd nativeAd);
    }
}
