/*
 * Sends one key/value string pair to other components as a broadcast Intent with a fixed plugin
 * action, using the activity stored by init, which must run first.
 */
package com.brinevik.horse.utils;

import android.app.Activity;
import android.content.Intent;

public class PluginHelper {
private static Activity mActivity = null;
    
    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void sendDataToPlugin(String key, String value) {
        Intent intent = new Intent();  
        intent.setAction("com.ralrelio.plugin");  
        intent.putExtra(key, value);  
        mActivity.sendBroadcast(intent); 
    }
    
}
