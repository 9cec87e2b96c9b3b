/*
 * Stand-in for ShareSDK (a social service, not rebuilt here): its platforms by name, each kept
 * for the life of the app, and a log of starts and stops under the tag "ShareSDK".
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ShareSDK {
    static final String TAG = "ShareSDK";
    private static final HashMap<String, Platform> sPlatforms = new HashMap<>();

    public static void initSDK(Context context, String appKey) {
        Log.i(TAG, "initSDK " + appKey);
    }

    public static void stopSDK(Context context) {
        Log.i(TAG, "stopSDK");
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            sPlatforms.put(name, platform);
        }
        return platform;
    }
}
