package com.brinevik.horse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as the program does, and reads what reached the stand-ins' logs.
 */
public final class GameTestSupport {
    private GameTestSupport() {
    }

    /** The game's main Activity, created, started and resumed. */
    public static ActivityController<EarnMoneyActivity> launch() {
        ActivityController<EarnMoneyActivity> controller = Robolectric.buildActivity(EarnMoneyActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under the tag, in order. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached Lua through the bridge stand-in. */
    public static List<String> lua() {
        return logged("Cocos2dxLuaJavaBridge");
    }

    /** The last message logged under the tag that starts with the prefix, or null. */
    public static String last(String tag, String prefix) {
        String found = null;
        for (String message : logged(tag)) {
            if (message.startsWith(prefix)) {
                found = message;
            }
        }
        return found;
    }

    /** The JSON object that the first call to Lua starting with the prefix carried, waiting for it. */
    public static JSONObject luaJson(String prefix) throws Exception {
        String message = await("Cocos2dxLuaJavaBridge", prefix, 5000);
        return new JSONObject(message.substring(message.indexOf(": ") + 2));
    }

    /** Idles the main looper until a message under the tag starts with the prefix, or fails. */
    public static String await(String tag, String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            String found = last(tag, prefix);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing under " + tag + " starts with " + prefix + ": " + logged(tag));
    }
}
