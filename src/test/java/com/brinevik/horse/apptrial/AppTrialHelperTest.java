/*
 * Checks AppTrialHelper's answers to Lua under Robolectric. Each test launches the game first and
 * installs made-up packages into the shadow package manager. Each answer is read back by waiting
 * for the bridge message that carries that call's callback number. The tests cover the list of
 * recent non-system apps, with the default window and an explicit one; app info plus a PNG icon at
 * a requested size; the error answer for an unknown package; and the top Activity's string form.
 */
package com.brinevik.horse.apptrial;

import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.luaJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinevik.horse.EarnMoneyActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTrialHelperTest {
    /**
     * 3,600,000 ms, so 72 * HOUR is 259,200,000, which still fits the int that the two-argument
     * list call takes.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * installedAgo backdates firstInstallTime from now, and lastUpdateTime is set one ms later.
     * flags lets a package count as a system app.
     */
    private static void install(String packageName, String label, long installedAgo, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        info.lastUpdateTime = info.firstInstallTime + 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Answers are told apart by the logged prefix "function <n>: ", so each call in a test uses
     * its own callback number.
     */
    private static JSONObject luaAnswer(int callback) throws Exception {
        return luaJson("function " + callback + ": ");
    }

    @Test
    public void installedAppsAreTheRecentNonSystemOnes() throws Exception {
        launch();
        install("com.example.fresh", "Fresh", HOUR, 0);
        install("com.example.older", "Older", 48 * HOUR, 0);
        install("com.example.system", "System", HOUR, ApplicationInfo.FLAG_SYSTEM);

        // With no window given, the app installed one hour ago is listed and the 48-hour-old one
        // is not, so the default window lies between those two.
        AppTrialHelper.getAllAppsInstalledOnUserDevice(7);
        JSONObject lastDay = luaAnswer(7);
        assertEquals("Fresh", lastDay.getString("com.example.fresh"));
        assertFalse(lastDay.has("com.example.older"));
        assertFalse(lastDay.has("com.example.system"));

        // A 72-hour window takes in the 48-hour-old app, but the system flag still keeps its
        // package out.
        AppTrialHelper.getAllAppsInstalledOnUserDevice(8, (int) (72 * HOUR));
        JSONObject lastThreeDays = luaAnswer(8);
        assertEquals("Older", lastThreeDays.getString("com.example.older"));
        assertFalse(lastThreeDays.has("com.example.system"));
    }

    @Test
    public void appInfoAndIconOfAnInstalledApp() throws Exception {
        launch();
        install("com.example.fresh", "Fresh", HOUR, 0);
        String path = new File(folder.getRoot(), "fresh.png").getPath();

        // Width 48 and height 32 differ, so the decoded PNG shows that both sizes reached the file
        // in the right order.
        AppTrialHelper.getAppInfoAndSaveIcon("com.example.fresh", path, "fresh.png", 48, 32, 9);

        JSONObject answer = luaAnswer(9);
        assertEquals("success", answer.getString("status"));
        assertEquals("Fresh", answer.getString("appName"));
        assertEquals("2.1", answer.getString("verName"));
        assertEquals("21", answer.getString("verCode"));
        assertEquals("com.example.fresh", answer.getString("package"));
        assertEquals(path, answer.getString("iconPath"));
        assertEquals("fresh.png", answer.getString("iconName"));
        // The install helper set lastUpdateTime one ms after firstInstallTime, so this also
        // catches the two values being swapped.
        assertTrue(Long.parseLong(answer.getString("lastUpdateTime")) > Long.parseLong(answer.getString("firstInstallTime")));
        assertTrue(new File(path).exists());
        Bitmap icon = BitmapFactory.decodeFile(path);
        assertEquals(48, icon.getWidth());
        assertEquals(32, icon.getHeight());
    }

    @Test
    public void unknownAppGivesAnErrorAndNoInfo() throws Exception {
        launch();
        String path = new File(folder.getRoot(), "none.png").getPath();

        // An unknown package must give status "error", no info keys and no icon file.
        AppTrialHelper.getAppInfoAndSaveIcon("com.example.none", path, "none.png", 48, 48, 10);

        JSONObject answer = luaAnswer(10);
        assertEquals("error", answer.getString("status"));
        assertFalse(answer.has("appName"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void topActivityIsTheResumedOne() {
        ActivityController<EarnMoneyActivity> game = launch();
        // While the game is resumed the answer is the Activity's toString. Once it is paused no
        // Activity is resumed, and the answer is an empty string rather than null.
        assertEquals(game.get().toString(), AppTrialHelper.getCurTopActivity());

        game.pause();
        assertEquals("", AppTrialHelper.getCurTopActivity());
    }
}
