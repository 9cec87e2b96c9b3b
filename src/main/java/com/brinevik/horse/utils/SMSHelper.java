package com.brinevik.horse.utils;

import com.ralrelio.smssdkplugin.SMSSDKPluginHelper;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's SMS verification: sets SMSSDKPluginHelper going and hands each of its results to the
 * Lua global function "onSMSSDKCallback" as one JSON object.
 */
public class SMSHelper {
    private static Cocos2dxActivity mActivity = null;

    private static SMSSDKPluginHelper.SMSSDKPluginDelegate mDelegate = new SMSSDKPluginHelper.SMSSDKPluginDelegate() {
        @Override
        public Object smssdkCallback(HashMap<Object, Object> datas) {
            ShareHelper.callLuaGlobal(mActivity, "onSMSSDKCallback", datas);
            return null;
        }
    };

    public static void init(Cocos2dxActivity activity) {
        mActivity = activity;
        SMSSDKPluginHelper.init(activity);
        SMSSDKPluginHelper.setDelegate(mDelegate);
    }
}
