/*
 * Robolectric tests for ShareSDKPluginHelper, run against the ShareSDK stubs. Each test shares or
 * authorises through the helper, calls idle() so the stub's posted answers can run, and then
 * checks two things: the lines the stub logged under "ShareSDK" and the JSON that the helper
 * passed to Lua's onShareSDKCallback. The share tests confirm how the helper builds WeChat content
 * with and without an image. The one-key test confirms which platforms receive a share when some
 * are hidden.
 */
package com.ralrelio.sharesdkplugin;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.last;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.logged;
import static com.brinevik.horse.GameTestSupport.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKPluginHelperTest {

    /**
     * A null platform or image path leaves that key out entirely, so the helper sees the key as
     * missing rather than empty.
     */
    private static HashMap<String, String> content(String platform, String imagePath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "My title");
        params.put("content", "Come and play");
        if (platform != null) {
            params.put("platform", platform);
        }
        if (imagePath != null) {
            params.put("imagepath", imagePath);
        }
        return params;
    }

    /** What Lua heard of the shares, one JSON object each. */
    private static JSONObject luaResult(int index) throws Exception {
        // The index counts only messages that begin with "global onShareSDKCallback". The JSON is
        // whatever follows the first ": ". For example, luaResult(2) in the one-key test is the
        // third share: the two one-key shares, then Facebook.
        String message = lua().stream().filter(m -> m.startsWith("global onShareSDKCallback")).toArray(String[]::new)[index];
        return new JSONObject(message.substring(message.indexOf(": ") + 2));
    }

    @Test
    public void shareToWechatTellsLuaTheResult() throws Exception {
        launch();
        ShareSDKPluginHelper.init("appkey1");
        // Entry 0 is the stub's initSDK line, which records the app key it received.
        assertEquals("initSDK appkey1", logged("ShareSDK").get(0));

        ShareSDKPluginHelper.shareTo(content("Wechat", "/sdcard/a.png"));
        idle();

        // With an image path the WeChat share is sent with shareType=2. The next test shows that
        // without an image it becomes 4.
        assertTrue(last("ShareSDK", "Wechat share").contains("shareType=2"));
        JSONObject result = luaResult(0);
        assertEquals("Wechat", result.getString("shareplatform"));
        // 9 is the stub's Platform.ACTION_SHARE; the stub's answer always completes, so the result
        // is "success".
        assertEquals(9, result.getInt("shareaction"));
        assertEquals("success", result.getString("shareresult"));
    }

    @Test
    public void wechatSharesWithoutAnImageAreWebPages() {
        launch();

        ShareSDKPluginHelper.shareTo(content("Wechat", null));
        ShareSDKPluginHelper.shareTo(content("WechatMoments", null));
        idle();

        String wechat = last("ShareSDK", "Wechat share");
        // For a plain WeChat share, the title field holds the title.
        assertTrue(wechat.contains("shareType=4") && wechat.contains("title=My title"));
        String moments = last("ShareSDK", "WechatMoments share");
        // For WeChat Moments, the title field holds the content text instead of the title.
        assertTrue(moments.contains("shareType=4") && moments.contains("title=Come and play"));
    }

    @Test
    public void oneKeyShareGoesToThePlatformOrAllButTheHidden() throws Exception {
        launch();

        // Hiding SinaWeibo and Facebook leaves Wechat and WechatMoments out of the stub's four
        // platforms, so exactly two shares run.
        ShareSDKPluginHelper.share(true, content(null, null), new Vector<>(Arrays.asList("SinaWeibo", "Facebook")));
        idle();
        // This test never calls init, so the log has no initSDK line and holds one line per share.
        assertEquals(2, logged("ShareSDK").size());
        assertTrue(last("ShareSDK", "WechatMoments share").contains("title=Come and play"));
        assertTrue(last("ShareSDK", "Wechat share").contains("title=My title"));

        ShareSDKPluginHelper.share(false, content("Facebook", null), null);
        idle();
        // With one platform set, only Facebook is shared, which adds a third log line.
        assertEquals(3, logged("ShareSDK").size());
        assertEquals("Facebook", luaResult(2).getString("shareplatform"));
    }

    @Test
    public void authorizeGivesTheStoredToken() throws Exception {
        launch();

        ShareSDKPluginHelper.authorize("SinaWeibo");
        idle();

        JSONObject result = luaResult(0);
        // 8 is the stub's Platform.ACTION_USER_INFOR, the action that showUser answers with.
        assertEquals(8, result.getInt("shareaction"));
        JSONObject user = result.getJSONObject("shareobj");
        // The stub's token is a random UUID string, which is always 36 characters long.
        assertEquals(36, user.getString("token").length());
        assertTrue(user.getString("userId").startsWith("SinaWeibo-"));
        // The stub sets a two-hour expiry of 7200 seconds, so expiresTime lies in the future.
        assertEquals(7200, user.getLong("expiresIn"));
        assertTrue(user.getLong("expiresTime") > System.currentTimeMillis());
        assertEquals("SinaWeibo", user.getString("platformName"));
    }
}
