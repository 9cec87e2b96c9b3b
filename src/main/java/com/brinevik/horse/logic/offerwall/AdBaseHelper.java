package com.brinevik.horse.logic.offerwall;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

/**
 * Base of the ad helpers. One layer over the game's content holds the ad views, each placed at its
 * height from the top. Every ad event reaches the Lua global function "onAdsCallback" as one JSON
 * object with the event's name, the brand, the key and the event's values.
 */
public class AdBaseHelper {
    /**
     * Set by AdController.init; the helpers' methods need it.
     */
    protected static Cocos2dxActivity mContext;
    private static FrameLayout mAdLayer = null;
    private static Cocos2dxActivity mAdLayerOwner = null;

    public enum ADS_TYPE {
        ORIGINAL, TRIAL
    }

    public enum APP_TRIAL_ACTION {
        SHOW, DISMISS, CLICK, CAPTURED
    }

    /**
     * The layer is made once for each game Activity, on the UI thread.
     */
    private static FrameLayout adLayer() {
        if (mAdLayer == null || mAdLayerOwner != mContext) {
            mAdLayer = new FrameLayout(mContext);
            mAdLayerOwner = mContext;
            mContext.addContentView(mAdLayer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mAdLayer;
    }

    /**
     * Adds the view to the layer, if it is not there yet, and shows it at the height.
     */
    protected static void sendViewToShow(final View view, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layer = adLayer();
                if (view.getParent() != layer) {
                    layer.addView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                }
                sendViewToHeight(view, height);
                showBanner();
            }
        });
    }

    /**
     * Moves the view to the height and shows it.
     */
    protected static void sendViewToHeight(final View view, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = height;
                view.setLayoutParams(params);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    protected static void sendViewToFront(final View view) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.bringToFront();
            }
        });
    }

    /**
     * Shows the layer with the ad views in it.
     */
    protected static void showBanner() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout layer = adLayer();
                layer.setVisibility(View.VISIBLE);
                layer.bringToFront();
            }
        });
    }

    /**
     * Hides one ad view; a null view does nothing.
     */
    protected static void hideBanner(final View view) {
        if (view == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    protected static void onAdBannerShow(String brand, String key) {
        callLua("onAdBannerShow", brand, key, new HashMap<String, String>());
    }

    protected static void onAdBannerRequest(String brand, String key, String reason) {
        callLua("onAdBannerRequest", brand, key, values("reason", reason));
    }

    protected static void onAdBannerClicked(String brand, String key) {
        callLua("onAdBannerClicked", brand, key, new HashMap<String, String>());
    }

    protected static void onAdNativeShow(String brand, String key, String adsType) {
        callLua("onAdNativeShow", brand, key, values("type", adsType));
    }

    protected static void onAdChapingShow(String brand, String key) {
        callLua("onAdChapingShow", brand, key, new HashMap<String, String>());
    }

    protected static void onAdChapingClosed(String brand, String key) {
        callLua("onAdChapingClosed", brand, key, new HashMap<String, String>());
    }

    protected static void onAdChapingCached(String brand, String key) {
        callLua("onAdChapingCached", brand, key, new HashMap<String, String>());
    }

    protected static void onAdChapingRequest(String brand, String key, String reason) {
        callLua("onAdChapingRequest", brand, key, values("reason", reason));
    }

    protected static void onAdChapingClicked(String brand, String key) {
        callLua("onAdChapingClicked", brand, key, new HashMap<String, String>());
    }

    /**
     * The trial events carry the action's name and the given values, and no key.
     */
    protected static void onAppTrialProcess(APP_TRIAL_ACTION action, String brand, HashMap<String, String> params) {
        HashMap<String, String> values = new HashMap<>(params);
        values.put("action", action.name());
        callLua("onAppTrialProcess", brand, null, values);
    }

    private static HashMap<String, String> values(String name, String value) {
        HashMap<String, String> values = new HashMap<>();
        values.put(name, value);
        return values;
    }

    private static void callLua(String event, String brand, String key, HashMap<String, String> values) {
        values.put("event", event);
        values.put("brand", brand);
        if (key != null) {
            values.put("key", key);
        }
        final String json = LuaJavaConvert.Map2Json(values);
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onAdsCallback", json);
            }
        });
    }
}
