package org.cocos2dx.utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns Java values into the strings that Lua reads.
 */
public class LuaJavaConvert {
    /**
     * The map as one JSON object string, e.g. {"status":"success"}.
     */
    public static String Map2Json(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
