/*
 * Lets Lua scripts ask for the installed-apps list or one app's details and receive the answer as
 * a JSON string. Each query runs on the Android UI thread and builds a string map. It then hands
 * the map to callLua, which moves to the GL thread where the Cocos2d-x Lua bridge is invoked.
 * Every method posts through the activity stored by init, so init must come first.
 */
package com.brinevik.horse.apptrial;

import android.app.Activity;

import com.brinevik.horse.logic.offerwall.tools.AppInfoUtils;
import com.brinevik.horse.logic.offerwall.tools.CaptureViewUtils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

/**
 *   managed util helper APIs for App Trial
 */
public class AppTrialHelper {

    /**
     * Set by init and used to post work to both the UI and GL threads. It stays null until then.
     */
    protected static Cocos2dxActivity mContext;

    public static void init(Cocos2dxActivity activity) {
        mContext = activity;
    }

    // 将字符串参数传递给lua
    public static void callLua(final int callback, final HashMap<String, String> params) {
        // The Lua call is posted to the GL thread, where the Cocos2d-x renderer and Lua run. A
        // callback id of 0 means no listener, so the map is built but never sent.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callback != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, LuaJavaConvert.Map2Json(params));
                }
            }
        });
    }

    /**
     * Provide a API for Lua to get all apps installed on user device
     */
    public static void getAllAppsInstalledOnUserDevice(final int callback) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 24*60*60*1000 is 86,400,000 ms, one day. This is the same value a caller would
                // pass to the overload below to get identical behaviour.
                HashMap<String, String> apps = AppInfoUtils.getInstalledApps(mContext, 24*60*60*1000);
                callLua(callback, apps);
            }
        });
    }

    /**
     * Provide a API for Lua to get all apps installed on user device
     */
    public static void getAllAppsInstalledOnUserDevice(final int callback, final int time) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's time goes straight to AppInfoUtils, so it must use the same unit as
                // the one-day millisecond value in the overload above.
                HashMap<String, String> apps = AppInfoUtils.getInstalledApps(mContext, time);
                callLua(callback, apps);
            }
        });
    }


    /**
     * Provide a API for Lua to get the info of the app installed on user phone
     * Get the App icon and save it to local storage, collect the app name and versions
     */
    public static void getAppInfoAndSaveIcon(final String packageName,
                                             final String desPath,
                                             final String picName,
                                             final int width,
                                             final int height,
                                             final int callback) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // status starts as "error" and becomes "success" only when the icon file was
                // written. The app info below is gathered either way, so a failed icon save still
                // reports the name and versions.
                String status = "error";
                HashMap<String,String> params = new HashMap<String,String>();
                boolean isSucceeded = AppInfoUtils.saveAppIconToFile(mContext, packageName, desPath, width, height);
                if (isSucceeded) {
                    status = "success";
                }

                HashMap<String,String> info = AppInfoUtils.getAppInfos(mContext, packageName);
                // An empty info map leaves all five info keys out. Otherwise each missing key is
                // sent as an empty string, so Lua always sees appName, verName, verCode,
                // lastUpdateTime and firstInstallTime. versionName is renamed to verName and
                // versionCode to verCode.
                if (!info.isEmpty()) {
                    params.put("appName", info.containsKey("appName") ?info.get("appName") : "");
                    params.put("verName", info.containsKey("versionName") ?info.get("versionName") : "");
                    params.put("verCode", info.containsKey("versionCode") ?info.get("versionCode") : "");

                    params.put("lastUpdateTime", info.containsKey("lastUpdateTime") ?info.get("lastUpdateTime") : "");
                    params.put("firstInstallTime", info.containsKey("firstInstallTime") ? info.get("firstInstallTime") : "");
                }

                // These four keys are added in every case. iconPath and iconName echo desPath and
                // picName even when saving failed, and picName plays no part in writing the file.
                params.put("package", packageName);
                params.put("status", status);
                params.put("iconPath", desPath);
                params.put("iconName", picName);

                callLua(callback, params);
            }
        });
    }

    /**
     * Returns the top activity's toString() value. If the lookup throws, or returns null so that
     * toString fails, the empty string is returned instead.
     */
    public static String getCurTopActivity() {
        String topActivityName = "";
        try {
            Activity topActivity = CaptureViewUtils.getCurTopActivity();
            topActivityName = topActivity.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivityName;
    }

}
