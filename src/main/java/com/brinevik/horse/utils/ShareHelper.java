package com.brinevik.horse.utils;

import com.ralrelio.sharesdkplugin.ShareSDKPluginHelper;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * The game's sharing: sets ShareSDKPluginHelper going and hands each of its results to the Lua
 * global function "onShareSDKCallback" as one JSON object.
 */
public class ShareHelper {
    private static Cocos2dxActivity mActivity = null;

    private static ShareSDKPluginHelper.ShareSDKPluginDelegate mDelegate = new ShareSDKPluginHelper.ShareSDKPluginDelegate() {
        @Override
        public Object shareCallback(HashMap<Object, Object> datas) {
            callLuaGlobal(mActivity, "onShareSDKCallback", datas);
            return null;
        }
    };

    public static void init(Cocos2dxActivity activity) {
        mActivity = activity;
        ShareSDKPluginHelper.init(activity);
        ShareSDKPluginHelper.setDelegate(mDelegate);
    }

    public static void stop() {
        ShareSDKPluginHelper.stop();
    }

    /**
     * The map is read at once; Lua gets it on the GL thread.
     */
    static void callLuaGlobal(Cocos2dxActivity activity, final String luaFunctionName, HashMap<Object, Object> datas) {
        final String json = new JSONObject(datas).toString();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, json);
            }
        });
    }
}
