/*
 * Tests ServiceManage's package list and its timed service for trying an app, and provides the
 * helpers that BootReceiverTest shares. The service's outcome is read as JSON that it stores in
 * Cocos2dxPrefsFile, along with the latest toast and the bind and unbind records Robolectric
 * keeps.
 */
package com.brinevik.horse.service;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cash.rewards_global.R;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceManageTest {
    static final String TARGET = "com.example.target";

    /** Puts the package's process on top, as Android reports it. */
    static void onTop(String packageName) {
        // The process is named after the package, and foreground importance is what makes it count
        // as being on top.
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(packageName, 1, null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        top.processState = 2;
        Application app = RuntimeEnvironment.getApplication();
        // setProcesses replaces the whole list, so this is the only running process the activity
        // manager reports.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(top));
    }

    /**
     * Time and step are passed as strings, as the code under test reads them from the map.
     */
    static HashMap<String, String> task(String time, String step) {
        HashMap<String, String> task = new HashMap<>();
        task.put("packagename", TARGET);
        task.put("time", time);
        task.put("step", step);
        return task;
    }

    /** Idles until the prefs file holds the key, and gives its JSON. */
    static JSONObject awaitResult(String key) throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
        // Idles every 50 ms for up to 10 s so the main-thread work that writes the result can run.
        // If the key never appears, it returns an empty object, and the next getString fails on
        // the missing name.
        long end = System.currentTimeMillis() + 10000;
        while (!prefs.contains(key) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        return new JSONObject(prefs.getString(key, "{}"));
    }

    static String string(int id, Object... args) {
        // Formats a resource string the same way the expected toast text is built, e.g.
        // checkin_completion with "2".
        return String.format(RuntimeEnvironment.getApplication().getString(id), args);
    }

    @Test
    public void packageListKeepsTimes() {
        launch();
        // A second add for the same package keeps the first time, so "30" stays and "99" is
        // ignored.
        ServiceManage.addPackageName(task("30", "0"));
        ServiceManage.addPackageName(task("99", "0"));
        assertEquals("30", ServiceManage.getPackageName_Time(TARGET));

        // Once removed, the package's time reads "-1", the same value as never listed.
        ServiceManage.removePackageName(TARGET, "");
        assertEquals("-1", ServiceManage.getPackageName_Time(TARGET));
    }

    @Test
    public void tryTimedWhileTheAppIsOnTopFinishes() throws Exception {
        launch();
        onTop(TARGET);
        // isTargetApp is true only because onTop put the package in the process list.
        assertTrue(ServiceManage.isTargetApp(TARGET));

        ServiceManage.startService(task("2", "1"));
        idle();
        // Starting binds one service connection, and a completed try ends with that one connection
        // unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        JSONObject result = awaitResult("callbackQuickTaskServiceAndroid");
        assertEquals("YES", result.getString("resultStr"));
        assertEquals("stopService", result.getString("oper"));
        assertEquals(TARGET, result.getString("packagename"));
        assertEquals(string(R.string.completed_coins_come), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void tryOfAnAppThatIsNotOnTopIsInterrupted() throws Exception {
        launch();
        ServiceManage.openAPPTime = 2;
        // No process was placed on top, so the target isn't running, and the timed try ends with
        // NO and the task_disrupted toast.
        assertTrue(!ServiceManage.isTargetApp(TARGET));

        ServiceManage.startService(task("2", "1"));

        assertEquals("NO", awaitResult("callbackQuickTaskServiceAndroid").getString("resultStr"));
        assertEquals(string(R.string.task_disrupted), ShadowToast.getTextOfLatestToast());
    }
}
