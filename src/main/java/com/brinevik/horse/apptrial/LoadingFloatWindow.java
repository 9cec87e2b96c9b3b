/*
 * Shows a full-screen overlay with a spinning loading icon and removes it on request or after a
 * short countdown. show adds the view through the WindowManager and starts a one-second Timer. The
 * timer task counts down and then calls dismiss, which cancels the timer, stops the animation and
 * removes the view. The isShowing flag is read and written only on the UI thread. It stops a
 * second show from adding another view and a repeated dismiss from removing the view twice.
 */
package com.brinevik.horse.apptrial;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valravia.follow_global.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LoadingFloatWindow {
    private static Cocos2dxActivity mContext;

    /**
     * True from addView until removeView. It is changed only inside runnables posted to the UI
     * thread.
     */
    private static boolean isShowing = false;
    private static View mView;
    private static WindowManager mWindowManager;
    private static Timer timer;
    /**
     * Ticks left before auto-dismiss. It is decremented on the Timer's own background thread, not
     * the UI thread.
     */
    private static int count;

    public static void init(Cocos2dxActivity activity) {
        mContext = activity;
    }

    public static void show() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowing) {
                    mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                    mView = LoadingFloatWindow.generateView();

                    WindowManager.LayoutParams mWindowLayoutParams;
                    mWindowLayoutParams = new WindowManager.LayoutParams();
                    // A TYPE_TOAST window with FLAG_NOT_FOCUSABLE sits above the activity without
                    // taking key focus. It is sized to the default display's full width and
                    // height.
                    mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 悬浮窗外的项可被点击
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    mWindowLayoutParams.format = PixelFormat.RGBA_8888; // 背景透明
                    mWindowLayoutParams.gravity = Gravity.TOP;
                    int width = mWindowManager.getDefaultDisplay().getWidth();
                    int height = mWindowManager.getDefaultDisplay().getHeight();
                    mWindowLayoutParams.width = width;
                    mWindowLayoutParams.height = height;
                    mView.setLayoutParams(mWindowLayoutParams);

                    mWindowManager.addView(mView, mWindowLayoutParams);
                    // The countdown starts inside the same UI-thread run that sets isShowing. A
                    // dismiss posted by the timer therefore runs only after the flag is true and
                    // finds the view to remove.
                    LoadingFloatWindow.countToDismiss();

                    isShowing = true;
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the timer thread. timer is non-null here
     * because the show run that set isShowing also created it.
     */
    public static void dismiss() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing && mView != null) {
                    timer.cancel();
                    mView.clearAnimation();
                    mWindowManager.removeView(mView);
                    isShowing = false;
                }
            }
        });
    }

    public static void countToDismiss() {
        // The first tick runs at delay 0 and the rest every 1000 ms, so count goes 10→9 at once
        // and reaches 0 on the tenth tick, about nine seconds after show. Any further ticks before
        // the cancel lands drive count negative. The dismiss calls they post do nothing because
        // isShowing is already false.
        final int countNum = 10;
        count = countNum;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                count = count - 1;
                if (count <= 0) {
                    LoadingFloatWindow.dismiss();
                }
            }
        };
        timer = new Timer();
        // A new Timer is made on each show. Because show is blocked while isShowing is true and
        // dismiss cancels the timer, one timer is live per shown window.
        timer.scheduleAtFixedRate(task,0,1000);
    }

    /**
     * Inflates without a parent because the WindowManager supplies the layout params. The spin
     * starts before the view is attached.
     */
    public static View generateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.loading_float_window, null);
        ImageView loadingIcon = view.findViewById(R.id.loading_icon);
        // Spins 0→359° around the icon's centre every 1500 ms. An infinite repeat count keeps
        // it spinning until clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        // AccelerateInterpolator makes each turn start slowly and speed up toward 359°.
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        loadingIcon.startAnimation(rotateAnimation);
        return view;
    }
}
