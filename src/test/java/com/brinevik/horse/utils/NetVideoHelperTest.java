package com.brinevik.horse.utils;

import static com.brinevik.horse.GameTestSupport.await;
import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetVideoHelperTest {
    private static final String LUA = "Cocos2dxLuaJavaBridge";

    private static WebView webView(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static HashMap<String, String> video(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        return params;
    }

    /** The WebView lives on between plays; each test lets it go as the game does. */
    @After
    public void removeWebView() {
        NetVideoHelper.removeWebView();
        idle();
    }

    @Test
    public void videoPlaysTalksToThePageAndIsRemoved() throws Exception {
        Activity game = launch().get();
        HashMap<String, String> params = video("http://127.0.0.1/video.html");
        params.put("x", "10.7");
        params.put("y", "20");
        params.put("width", "300");
        params.put("height", "200");

        NetVideoHelper.playNetVideo(params, 31);
        idle();
        WebView view = webView(game);
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, layout.leftMargin);
        assertEquals(20, layout.topMargin);
        assertEquals(300, layout.width);
        assertEquals(200, layout.height);
        assertEquals("http://127.0.0.1/video.html", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, "http://127.0.0.1/video.html");
        assertEquals("javascript:nativeCallback('{\\u0022action\\u0022:\\u0022playall\\u0022}')", shadowOf(view).getLastLoadedUrl());
        await(LUA, "function 31: {\"cmd\":\"media\", \"action\":\"page_finishload\"}", 1000);
        client.onReceivedError(view, -2, "offline", "http://127.0.0.1/video.html");
        await(LUA, "function 31: {\"cmd\":\"media\", \"action\":\"page_loadfailed\"}", 1000);
        assertTrue(client.shouldOverrideUrlLoading(view, "jscallback://{\"cmd\":\"ended\"}"));
        await(LUA, "function 31: {\"cmd\":\"ended\"}", 1000);

        NetVideoHelper.callJsFunction("{\"seek\":5}");
        idle();
        assertEquals("javascript:nativeCallback('{\\u0022seek\\u0022:5}')", shadowOf(view).getLastLoadedUrl());
        NetVideoHelper.hideWebView(true);
        idle();
        assertEquals(View.GONE, view.getVisibility());
        NetVideoHelper.showWebView();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        NetVideoHelper.removeWebView();
        idle();
        assertEquals("javascript:nativeCallback('{\\u0022action\\u0022:\\u0022pause\\u0022}')", shadowOf(view).getLastLoadedUrl());
        assertNull(webView(game));
        NetVideoHelper.callJsFunction("{\"seek\":6}");
    }

    @Test
    public void emptyUrlIsFakeAndPartialGeometryIsIgnored() throws Exception {
        Activity game = launch().get();

        NetVideoHelper.playNetVideo(video(""), 32);
        await(LUA, "function 32: {\"cmd\":\"media\", \"action\":\"FAKE_URL\"}", 1000);
        assertNull(webView(game));

        HashMap<String, String> params = video("http://127.0.0.1/video.html");
        params.put("x", "10");
        params.put("y", "20");
        params.put("width", "300");
        NetVideoHelper.playNetVideo(params, 32);
        idle();
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) webView(game).getLayoutParams();
        assertEquals(0, layout.leftMargin);
        assertEquals(1, layout.width);
        assertEquals(1, layout.height);
    }
}
