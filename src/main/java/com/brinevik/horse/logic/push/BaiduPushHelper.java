/*
 * Wraps the push service's PushManager as static calls that start and stop the service and add,
 * remove or list tags. Each call passes the one stored Context, so init must run first.
 */
package com.brinevik.horse.logic.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.util.Vector;

public class BaiduPushHelper {

    /**
     * Every method below passes this field. It stays null until init sets it.
     */
    private static Context mContext = null;

    public static void init(Context context) {
        mContext = context;
    }

    public static void initWithApiKey(String apikey) {
        PushManager.startWork(mContext,
                0,
                apikey);
    }

    public static void stopWork() {
        PushManager.stopWork(mContext);
    }

    public static void setTags(Vector<String> tags) {
        PushManager.setTags(mContext, tags);
    }

    public static void delTags(Vector<String> tags) {
        PushManager.delTags(mContext, tags);
    }

    public static void listTags() {
        PushManager.listTags(mContext);
    }

}
