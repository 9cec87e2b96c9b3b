package com.brinevik.horse.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Plays network videos in a WebView.
 */

public class NetVideoHelper {
    /**
     * The page navigates to URLs with this prefix to message the app. Its length, 13, is cached
     * for the substring in shouldOverrideUrlLoading.
     */
    private static final String JSCALLBACK_PROTOCOL = "jscallback://";
    private static final int JSCALLBACK_PROTOCOL_LEN = JSCALLBACK_PROTOCOL.length();
    /**
     * Container the view was added to. It is null until the first attach and again after
     * removeWebView, and it decides between attaching the view and only laying it out again.
     */
    private static ViewGroup mParent;
    /**
     * Lua handle that receives every page event, where 0 means none. It is not cleared after a
     * call, so one handle gets many events until it is replaced.
     */
    private static int mLuaCallback = 0;
    /**
     * When set, playNetVideo attaches the view to this activity instead of the Cocos2d-x one.
     */
    private static Activity mParentActivity = null;
    private static NetVideoHelperDelegate mDelegate = null;
    
    public static void setDelegate(NetVideoHelperDelegate delegate) {
        mDelegate = delegate;
    }

    public static void setParentActivity(Activity activity) {
        mParentActivity = activity;
    }
    
    private static WebView mWebView;
    private static Cocos2dxActivity mContext;
 
    /**
     * The body runs only while no view exists, so repeated calls keep the first view and context.
     * After removeWebView a new view is built.
     */
    public static void init(Cocos2dxActivity activity) {
        if (mWebView == null) {
            mContext = activity;
            mWebView = new WebView(mContext);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean ret;
                        if (url.startsWith(JSCALLBACK_PROTOCOL)) { //jscallback://xxxx
                             String params = url.substring(JSCALLBACK_PROTOCOL_LEN);
                             NetVideoHelper._callLua(params);
                             ret = true;
                        } else {
                             ret = super.shouldOverrideUrlLoading(view, url);
                        }
                   
                    return ret;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After each finished load, the page is asked to play all media, and then Lua
                    // hears page_finishload.
                    view.loadUrl(NetVideoHelper.callbackFormat("{\"action\":\"playall\"}"));
                    NetVideoHelper._callLua("{\"cmd\":\"media\", \"action\":\"page_finishload\"}");
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    // This older overload and the request-based one below both report the same
                    // page_loadfailed event.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    NetVideoHelper._callLua("{\"cmd\":\"media\", \"action\":\"page_loadfailed\"}");
                }

                // The platform calls this overload only on newer API levels, and the annotation
                // silences the lint check for its newer types.
                @SuppressLint("NewApi")
                @Override  
                public void onReceivedError(WebView view, WebResourceRequest request,  
                        WebResourceError error) {  
                    super.onReceivedError(view, request, error);  
                    NetVideoHelper._callLua("{\"cmd\":\"media\", \"action\":\"page_loadfailed\"}");
                }
                
            });

            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
         }
    }
    
    
    /**
     * 
     * @param params 
     *      url - video url
     *      x - left
     *      y - top
     *      width - width
     *      height - height
     */
    public static void playNetVideo(HashMap<String, String> params, int luaCallback) {
        final String url = params.get("url");
        // The previous handle is released before it is replaced. The exception is the same handle
        // passed again, which is still in use.
        if (mLuaCallback != 0 && 
                luaCallback != mLuaCallback) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaCallback);
        }
        mLuaCallback = luaCallback;
        
        // A missing or empty url is reported as FAKE_URL through the new handle, and nothing is
        // shown.
        if (url == null || url.length() == 0) {
            _callLua("{\"cmd\":\"media\", \"action\":\"FAKE_URL\"}");
            return;
        }
        
        // Without init, or after removeWebView, playback is skipped. The view work is sent to the
        // UI thread.
        if (mWebView != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
                    // A view that is not yet attached has no layout params, so it starts as a 1x1
                    // box at the top-left. The MATCH_PARENT and WRAP_CONTENT sizes are overwritten
                    // at once.
                    if (layout == null) {
                    	layout = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.gravity = Gravity.TOP | Gravity.LEFT;
                        layout.leftMargin = 0;
                        layout.topMargin = 0;
                        layout.width = 1;
                        layout.height = 1;
                    }
                   
                    // The values apply only when all four keys are present. They are parsed as
                    // decimals and truncated, so an x of "10.7" gives a left margin of 10. A
                    // partial set keeps the previous or default box.
                    if (params.get("x") != null &&
                            params.get("y")!= null &&
                            params.get("width") != null &&
                            params.get("height") != null) {
                        layout.leftMargin = (int) Double.parseDouble(params.get("x"));
                        layout.topMargin = (int) Double.parseDouble(params.get("y"));
                        layout.width = (int) Double.parseDouble(params.get("width"));
                        layout.height = (int) Double.parseDouble(params.get("height"));
                    }
                    
                    // The first call adds the view to the content view and records its parent.
                    // Later calls only move and resize it.
                    if (mParent == null) {
                        if (mParentActivity != null) {
                        	mParentActivity.addContentView(mWebView, layout);
                        } else {
                        	mContext.addContentView(mWebView, layout);
                        }
                        mParent = (ViewGroup) mWebView.getParent();
                    } else {
                        mWebView.setLayoutParams(layout);
                    }
                    // Visibility is restored here in case hideWebView left the view GONE.
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(url);
                }
               
            });
       }
    }
        
    /**
     * show webview
     */
    public static void showWebView() {
        if (mWebView != null) {
            // post runs the change on the view's UI thread, whatever thread the caller is on.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    /**
     * hide webview
     * @param stoploading whether to also stop loading the page
     */
    public static void hideWebView(final boolean stoploading) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // GONE also frees the view's layout space. With stoploading false, the page is
                    // left running behind the hidden view.
                    mWebView.setVisibility(View.GONE);
                    if (stoploading) {
                        mWebView.stopLoading();
                    }
                }
            });
        }
    }
    
    /**
     * remove webview
     */
    public static void removeWebView() {
        if (mWebView != null) {
            // A view that playNetVideo never attached has no parent to leave.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Loading stops and a pause message is sent to the page. Then the view is
                    // detached and destroyed, and both fields are cleared so that init and
                    // playNetVideo start fresh.
                    mWebView.stopLoading();
                    mWebView.loadUrl(callbackFormat("{\"action\":\"pause\"}"));
                    if (mParent != null) {
                        mParent.removeView(mWebView);
                    }
                    mWebView.destroy();
                    mWebView = null;
                    mParent = null;
                }
            });
        }
    }
    
    
    /**
     * callJsFunction, passes the data to the page's nativeCallback
     * @param data JSON string
     */
    public static void callJsFunction(String data) {
        // Before init or after removeWebView there is no page to call.
        if (mWebView == null) {
            return;
        }
        // The load runs on the UI thread, and data is escaped by callbackFormat.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl(callbackFormat(data));
            }
            
        });
    }
    
    /**
     * Builds a javascript: URL that calls the page's nativeCallback with data as one single-quoted
     * string argument. When data is null, the call has no argument.
     */
    private static String callbackFormat(String data) {
        String body;
        if (data != null) {
            body = String.format("javascript:nativeCallback('%s')", escapeJsString(data));
        } else {
            body = "javascript:nativeCallback()";
        }
        
        return body;
    }
    
    private static String escapeJsString(String value) {
        // Each escape adds five chars, so the 16 extra chars of capacity leave room for three
        // escapes before the builder grows.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * internal call lua by mLuaCallback callback
     * @param params
     */
    private static void _callLua(String params) {     
        // Each event goes to the Lua handle when one is set and also to the delegate, so either
        // one may be absent.
        if (mLuaCallback != 0) {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithStringInUIThread(mLuaCallback, params, false);
        }
        
        if (mDelegate != null) {
        	mDelegate.callback(params);
        }
    }
    
    
    /**
     * Receives the same event strings as Lua: the page_finishload, page_loadfailed and FAKE_URL
     * JSON, plus the raw jscallback payloads.
     */
    public interface NetVideoHelperDelegate {
        public void callback(String params);
    }
}
