/*
 * Connects the Facebook SDK plugin to Lua. init stores the activity and registers a delegate with
 * FacebookManager. authorize keeps a Lua function handle and starts authorization. When the plugin
 * reports an action of "callback", its parameter map goes to that Lua function.
 */
package com.brinevik.horse.utils;

import android.app.Activity;

import com.ralrelio.facebooksdkplugin.FacebookManager;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookHelper {
    
    private static Activity mActivity = null;
    private static int mLuaCallback = 0;
    private static FacebookManager.FacebookSDKPluginDelegate mDelegate = new FacebookManager.FacebookSDKPluginDelegate() {
        @Override
        public Object facebookCallback(HashMap<Object, Object> data) {
            String action = (String)data.get("action");
            // Other actions are ignored, and the delegate returns null to the plugin in every
            // case.
            if (action.equals("callback")) {
                FacebookHelper._callLua((HashMap<String, String>)data.get("callback_params"));
            }
            return null;
        }
    };
    public FacebookHelper() {

    }
    
    public static void init(Activity activity) {
        mActivity = activity;
        FacebookManager.initLauncher(mActivity);
        FacebookManager.setDelegate(mDelegate);
    }
    
    public static void authorize(HashMap<String, String> params, final int luaCallback) {
        // A later authorize replaces the pending Lua function, which is released first.
        if (mLuaCallback != 0 && mLuaCallback != luaCallback) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaCallback);
        }
        FacebookHelper.mLuaCallback = luaCallback;
        FacebookManager.authorize_with_activity(params);
    }
    
    private static void _callLua(HashMap<String, String> params) {
        // Nothing is sent before init or while no handle is pending. Clearing the handle after the
        // call means a later plugin callback for the same authorize never reaches Lua.
        if (mActivity != null && mLuaCallback != 0) {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaCallback, params, true);
            FacebookHelper.mLuaCallback = 0;
        }
    }
}
