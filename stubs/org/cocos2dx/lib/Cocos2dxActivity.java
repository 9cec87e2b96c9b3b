/*
 * Stand-in for the Cocos2d-x engine's Activity (the engine is not part of this project). There is
 * no GL thread and no renderer: runOnGLThread runs each task, in order, on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
