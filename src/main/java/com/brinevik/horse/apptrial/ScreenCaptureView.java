/*
 * Shows a coloured banner overlay that asks the user to capture the screen during an ad. It
 * switches its text once capture succeeds and reports a tap back to Lua. show picks the activity
 * to attach to and builds the view with generateView. It then adds the view through that
 * activity's WindowManager. Later shows only update the text, and dismiss removes the banner.
 * Sizes and font always come from the game activity's display, and Lua is always called on the
 * game activity's GL thread.
 */
package com.brinevik.horse.apptrial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.follow_global.R;
import com.brinevik.horse.logic.offerwall.tools.CaptureViewUtils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class ScreenCaptureView {
    /**
     * Activity the banner is attached through. It starts as the game activity from init and is
     * replaced by the current top activity on each non-"chartboost" show. dismiss posts to
     * whatever activity it holds at that moment.
     */
    private static Activity mContext = null;
    private static Cocos2dxActivity horseActivity;
    /**
     * Game activity's window manager, used only to measure the display. mWindowManager belongs to
     * the activity the banner was added to, and removeView goes through it.
     */
    private static WindowManager horseWindowManager;
    private static WindowManager mWindowManager;
    private static View mView;

    private static boolean isShowing = false;
    /**
     * Callback id saved when the banner is first built. Shows that only update the view keep the
     * original id.
     */
    private static int luaCallback = 0;
    private static LinearLayout rootLayout;
    private static TextView title;

    public static void init(Cocos2dxActivity activity) {
        mContext = activity;
        horseWindowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        horseActivity = activity;
    }

    public static void show(final String status, final int callback, final String adPlatform) {
        // For "chartboost", mContext is left as it is: the game activity after init, or the last
        // top activity found. If the lookup throws, the previous value is kept as well.
        if (!adPlatform.equals("chartboost")) {
            try {
                mContext = CaptureViewUtils.getCurTopActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A banner already showing only gets its text updated. The new callback and
                // platform are ignored.
                if (isShowing) {
                    updateView(status);
                } else {
                    luaCallback = callback;
                    mView = generateView(status, adPlatform);
                    mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

                    WindowManager.LayoutParams mWindowLayoutParams;
                    mWindowLayoutParams = new WindowManager.LayoutParams();
                    mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 悬浮窗外的项可被点击
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    mWindowLayoutParams.format = PixelFormat.RGBA_8888; // 背景透明
                    // "adcolony" gets a top banner at 70% width and 12% height, and every other
                    // platform a bottom banner at full width and 8% height. On a 1080×1920 display
                    // that is 756×230 (0.12·1920=230.4 truncated) versus 1080×153.
                    if (adPlatform.equals("adcolony")) {
                        mWindowLayoutParams.gravity = Gravity.TOP;
                    } else {
                        mWindowLayoutParams.gravity = Gravity.BOTTOM;
                    }
                    if (adPlatform.equals("adcolony")) {
                        int width = (int) (0.70 * horseWindowManager.getDefaultDisplay().getWidth());
                        int height = (int) (0.12 * horseWindowManager.getDefaultDisplay().getHeight());
                        mWindowLayoutParams.width = width;
                        mWindowLayoutParams.height = height;
                    } else {
                        int width = horseWindowManager.getDefaultDisplay().getWidth();
                        int height = (int)(0.08 * horseWindowManager.getDefaultDisplay().getHeight());
                        mWindowLayoutParams.width = width;
                        mWindowLayoutParams.height = height;
                    }
                    mView.setLayoutParams(mWindowLayoutParams);

                    mWindowManager.addView(mView, mWindowLayoutParams);
                    isShowing = true;
                }
            }
        });
    }

    public static void dismiss() {
        // Over the game Activity or another one, the banner is removed on the UI thread, and only
        // while it is shown.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing && mView != null) {
                    mWindowManager.removeView(mView);
                    isShowing = false;
                }
            }
        });
    }

    /**
     * Builds a vertical, centred LinearLayout holding one white title. rootLayout and title are
     * kept in static fields so updateView can change them later. The title is the success text for
     * status "success" and the default capture text otherwise. Only the non-success banner gets a
     * click listener, which sends Lua an empty map.
     */
    public static View generateView(String status, String adPlatform) {
        rootLayout = new LinearLayout(mContext);
        rootLayout.setBackgroundColor(Color.rgb(0x45, 0xb0, 0x99));
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title = new TextView(mContext);
        int textTitle = R.string.app_trial_capture_screen_title;
        if (status.equals("success")) {
            textTitle = R.string.app_trial_capture_screen_title_success;
        }
        title.setText(textTitle);
        // setTextSize takes scaled pixels, so the size is 2% of display width, or 1% for adcolony.
        // A 1080-px-wide display gives 21 or 10 (21.6 and 10.8 truncated).
        int fontSize = (int)(horseWindowManager.getDefaultDisplay().getWidth() * 0.02);
        if (adPlatform.equals("adcolony")) {
            fontSize = (int)(horseWindowManager.getDefaultDisplay().getWidth() * 0.01);
        }
        title.setTextSize(fontSize);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.addView(title);
        if (!status.equals("success")) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callLua(luaCallback, new HashMap<String, String>());
                }
            });
        }

        return rootLayout;
    }

    /**
     * Only status "success" changes anything: the title switches and the root stops taking clicks,
     * so Lua is no longer notified on tap. Any other status leaves the banner unchanged.
     */
    public static void updateView(String status) {
        if (status.equals("success")) {
            title.setText(R.string.app_trial_capture_screen_title_success);
            rootLayout.setClickable(false);
            rootLayout.setEnabled(false);
        }
    }

    /**
     * Posts to the game activity's GL thread even when the banner sits over another activity. A
     * callback id of 0 sends nothing.
     */
    public static void callLua(final int callback, final HashMap<String, String> params) {
        horseActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callback != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, LuaJavaConvert.Map2Json(params));
                }
            }
        });
    }

    /**
     * Reads isShowing off the UI thread, so the result can lag a show or dismiss still queued
     * there.
     */
    public static boolean isViewDisplaying() {
        return isShowing;
    }

}
