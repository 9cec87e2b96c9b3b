/*
 * Stand-in for the Baidu push service (a push server, not rebuilt here): it takes what it is given
 * and logs it, with the context it was handed, under the tag "PushManager".
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {
    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork " + loginType + " " + apiKey + " " + context);
    }

    public static void stopWork(Context context) {
        Log.i(TAG, "stopWork " + context);
    }

    public static void setTags(Context context, List<String> tags) {
        Log.i(TAG, "setTags " + tags + " " + context);
    }

    public static void delTags(Context context, List<String> tags) {
        Log.i(TAG, "delTags " + tags + " " + context);
    }

    public static void listTags(Context context) {
        Log.i(TAG, "listTags " + context);
    }
}
