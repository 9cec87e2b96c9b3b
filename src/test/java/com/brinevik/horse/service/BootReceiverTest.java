/*
 * Tests the package-added and package-removed receiver as the manifest routes broadcasts to it,
 * reusing ServiceManageTest's target package, task map, top-process setup and polling of
 * Cocos2dxPrefsFile. Installing a listed package shows a toast, sets its time to -1 and writes the
 * HaveInstalled_Package and BootReceiverCheckInstall results. An unlisted package is reported to
 * the Lua callback registered through initInLua, with the APK path only when it matches
 * adAPKPkgName. Removing a listed package shows a warning toast.
 */
package com.brinevik.horse.service;

import static com.brinevik.horse.GameTestSupport.await;
import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.service.ServiceManageTest.TARGET;
import static com.brinevik.horse.service.ServiceManageTest.awaitResult;
import static com.brinevik.horse.service.ServiceManageTest.string;
import static com.brinevik.horse.service.ServiceManageTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cash.rewards_global.R;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The receiver as Android calls it: through the manifest, for packages added and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * Delivers the broadcast as Android does: to the receiver that the manifest names for it.
     * (Robolectric's own delivery drops the manifest filter's data scheme.)
     */
    private static void broadcast(String action, String packageName) throws Exception {
        // The "package:" data URI mirrors the system broadcast and is what lets the manifest
        // filter's scheme match.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must resolve; otherwise the test could deliver to the wrong class
        // or to none.
        assertEquals(1, receivers.size());
        // A fresh instance is made by class name, as Android makes one for each broadcast.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        // Runs the main-thread work the receiver posted before the asserts read its effects.
        idle();
    }

    @Test
    public void listedPackageInstalledStartsItsInstallTimer() throws Exception {
        launch();
        // The target is listed with time "2", and it is put on top so the install timer started by
        // the broadcast sees it running.
        ServiceManage.addPackageName(task("2", "0"));
        ServiceManageTest.onTop(TARGET);

        broadcast(Intent.ACTION_PACKAGE_ADDED, TARGET);

        assertEquals(string(R.string.checkin_completion, "2"), ShadowToast.getTextOfLatestToast());
        // After the install, the listed time reads "-1".
        assertEquals("-1", ServiceManage.getPackageName_Time(TARGET));
        JSONObject installed = awaitResult("HaveInstalled_Package");
        // The installed list is stored with numbered keys plus a size, here one entry under the
        // suffix _1.
        assertEquals(TARGET, installed.getString("installed_packagename_1"));
        assertEquals("1", installed.getString("installed_packagename_size"));

        // The timed check ends with YES and stopInstallService, and afterwards the stored
        // installed_packagename_1 is reset to an empty string.
        JSONObject result = awaitResult("BootReceiverCheckInstall");
        assertEquals("YES", result.getString("resultStr"));
        assertEquals("stopInstallService", result.getString("oper"));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0)
                .getString("installed_packagename_1", null));
    }

    @Test
    public void unlistedPackageInstalledReachesLua() throws Exception {
        launch();
        // initInLua is private and static, so it is reached by reflection to register Lua function
        // 4 as the callback.
        Method initInLua = BootReceiver.class.getDeclaredMethod("initInLua", int.class);
        initInLua.setAccessible(true);
        initInLua.invoke(null, 4);
        // commit() writes synchronously, so the receiver sees both keys when the broadcast
        // arrives.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
                .putString("adAPKPkgName", "com.example.ad").putString("adAPKPath", "/sdcard/ad.apk").commit();

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.ad");
        // substring(12) drops the 12-character prefix "function 4: " and leaves the JSON.
        JSONObject ad = new JSONObject(await("Cocos2dxLuaJavaBridge", "function 4", 1000).substring(12));
        assertEquals("com.example.ad", ad.getString("packagename"));
        assertEquals("/sdcard/ad.apk", ad.getString("apkPath"));

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
        // Matching on the prefix that includes the package name keeps the await from returning the
        // earlier com.example.ad line.
        JSONObject other = new JSONObject(await("Cocos2dxLuaJavaBridge", "function 4: {\"packagename\":\"com.example.other", 1000).substring(12));
        // A package that doesn't match adAPKPkgName gets no apkPath, and an unlisted install shows
        // no toast.
        assertFalse(other.has("apkPath"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listedPackageRemovedWarns() throws Exception {
        launch();
        ServiceManage.addPackageName(task("2", "0"));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, TARGET);

        assertEquals(string(R.string.task_apk_uninstall), ShadowToast.getTextOfLatestToast());
    }
}
