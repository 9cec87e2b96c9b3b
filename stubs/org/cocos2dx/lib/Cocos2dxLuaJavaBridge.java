/*
 * Stand-in for the Cocos2d-x Lua-Java bridge (there is no Lua engine here). Each call that would
 * reach Lua is logged under the tag "Cocos2dxLuaJavaBridge" with the function's id or name and the
 * value; retain and release keep a count of references per function id.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    private static final HashMap<Integer, Integer> sReferences = new HashMap<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function " + luaFunctionId + ": " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "global " + luaFunctionName + ": " + value);
        return 0;
    }

    public static void callLuaFunctionWithMap(int luaFunctionId, HashMap<String, String> map, boolean release) {
        callLuaFunctionWithString(luaFunctionId, new JSONObject(map).toString());
        if (release) {
            releaseLuaFunction(luaFunctionId);
        }
    }

    public static void callLuaFunctionWithStringInUIThread(final int luaFunctionId, final String value, final boolean release) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callLuaFunctionWithString(luaFunctionId, value);
                if (release) {
                    releaseLuaFunction(luaFunctionId);
                }
            }
        });
    }

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        Integer count = sReferences.get(luaFunctionId);
        int newCount = (count == null ? 0 : count) + 1;
        sReferences.put(luaFunctionId, newCount);
        Log.i(TAG, "retain " + luaFunctionId + ": " + newCount);
        return newCount;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Integer count = sReferences.get(luaFunctionId);
        int newCount = (count == null ? 0 : count) - 1;
        sReferences.put(luaFunctionId, newCount);
        Log.i(TAG, "release " + luaFunctionId + ": " + newCount);
        return newCount;
    }
}
