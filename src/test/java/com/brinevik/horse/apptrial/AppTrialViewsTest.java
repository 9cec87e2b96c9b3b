/*
 * Drives the app trial's overlays and screen capture and watches them through the shadow window
 * manager's list of added views. The window count before and after each show or dismiss tells
 * whether a window was added or removed. The last view in the list is taken as the newest one. Lua
 * answers are read from the bridge's logged messages. The tests cover the loading overlay and its
 * timer, the capture banner's size and place for two platforms, a tap on the banner, updating its
 * text, dismissing it over another Activity, and capturing to PNG both when it succeeds and when
 * it fails.
 */
package com.brinevik.horse.apptrial;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.last;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.luaJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinevik.horse.logic.offerwall.UnityAdsHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The windows that the app trial puts over the screen, and the screen capture.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTrialViewsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the views added through the Activity's window manager, in the order they were added;
     * the overlays show up here as windows of their own.
     */
    private static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * Takes the newest window; an empty list throws an index error.
     */
    private static View lastWindow(Activity activity) {
        List<View> views = windows(activity);
        return views.get(views.size() - 1);
    }

    @Test
    public void loadingOverlayShowsOnceAndDismisses() {
        Activity game = launch().get();
        int before = windows(game).size();

        // Two shows in a row must add only one window.
        LoadingFloatWindow.show();
        LoadingFloatWindow.show();
        idle();
        assertEquals(before + 1, windows(game).size());
        View overlay = lastWindow(game);
        // While shown, the icon has an animation set and the overlay is as tall as the display.
        assertNotNull(overlay.findViewById(com.valravia.follow_global.R.id.loading_icon).getAnimation());
        assertEquals(game.getWindowManager().getDefaultDisplay().getHeight(), overlay.getLayoutParams().height);

        LoadingFloatWindow.dismiss();
        idle();
        assertEquals(before, windows(game).size());
    }

    @Test
    public void loadingOverlayDismissesItselfAfterTheCountdown() throws Exception {
        Activity game = launch().get();
        int before = windows(game).size();
        LoadingFloatWindow.show();
        idle();
        assertEquals(before + 1, windows(game).size());

        // The overlay removes itself on a timer. The loop idles the main looper every 200 ms for
        // up to 15 s, so the timer must end within that time.
        long end = System.currentTimeMillis() + 15000;
        while (windows(game).size() > before && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            idle();
        }
        assertEquals(before, windows(game).size());
    }

    @Test
    public void captureBannerShowsUpdatesAndReportsATap() {
        Activity game = launch().get();
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        int height = game.getWindowManager().getDefaultDisplay().getHeight();

        ScreenCaptureView.show("pending", 11, "adcolony");
        idle();
        View banner = lastWindow(game);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
        // For "adcolony" the banner is 70% of the display's width and 12% of its height, placed at
        // the top; a 1000 x 1000 display would give 700 x 120.
        assertEquals((int) (0.70 * width), params.width);
        assertEquals((int) (0.12 * height), params.height);
        assertEquals(Gravity.TOP, params.gravity);
        // The title is the banner's first child. The same TextView is read again after the second
        // show, which shows that a later show updates the banner already on screen.
        TextView title = (TextView) ((ViewGroup) banner).getChildAt(0);
        assertEquals(game.getString(com.valravia.follow_global.R.string.app_trial_capture_screen_title), title.getText().toString());
        assertTrue(ScreenCaptureView.isViewDisplaying());

        banner.performClick();
        idle();
        // A tap on a pending banner answers Lua callback 11 with an empty JSON object.
        assertEquals("function 11: {}", last("Cocos2dxLuaJavaBridge", "function 11"));

        ScreenCaptureView.show("success", 12, "adcolony");
        idle();
        assertEquals(game.getString(com.valravia.follow_global.R.string.app_trial_capture_screen_title_success), title.getText().toString());
        // Once the status is "success", the banner no longer takes taps.
        assertFalse(banner.isClickable());

        ScreenCaptureView.dismiss();
        idle();
        assertFalse(ScreenCaptureView.isViewDisplaying());
        assertFalse(windows(game).contains(banner));
    }

    @Test
    public void captureBannerOfOtherPlatformsSpansTheBottom() {
        Activity game = launch().get();

        ScreenCaptureView.show("success", 13, "vungle");
        idle();
        View banner = lastWindow(game);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
        // For "vungle" the banner is a full-width bar at the bottom, 8% of the display's height,
        // with no click listener.
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), params.width);
        assertEquals((int) (0.08 * game.getWindowManager().getDefaultDisplay().getHeight()), params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertFalse(banner.hasOnClickListeners());
        ScreenCaptureView.dismiss();
        idle();
    }

    @Test
    public void captureBannerOverAnotherActivityIsDismissedOnce() {
        // The game is paused, so the new Activity is on top. The banner must appear among that
        // Activity's windows, and a second dismiss with nothing shown must not throw.
        launch().pause();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        int before = windows(other).size();

        ScreenCaptureView.show("pending", 14, "vungle");
        idle();
        assertEquals(before + 1, windows(other).size());
        ScreenCaptureView.dismiss();
        idle();
        assertFalse(ScreenCaptureView.isViewDisplaying());
        assertEquals(before, windows(other).size());
        ScreenCaptureView.dismiss();
        idle();
    }

    @Test
    public void captureViewWritesTheScreenAndTellsLua() throws Exception {
        launch();
        String path = new File(folder.getRoot(), "screen.png").getPath();

        // The capture reports through onAdsCallback as a CAPTURED trial action with status, path
        // and name. 60 x 100 is the size expected in the written image.
        UnityAdsHelper.captureView(path, "screen.png", 60, 100);

        JSONObject captured = luaJson("global onAdsCallback");
        assertEquals("CAPTURED", captured.getString("action"));
        assertEquals("success", captured.getString("status"));
        assertEquals(path, captured.getString("path"));
        assertEquals("screen.png", captured.getString("name"));
        assertTrue(new File(path).exists());
        Bitmap screen = BitmapFactory.decodeFile(path);
        assertEquals(60, screen.getWidth());
        assertEquals(100, screen.getHeight());
    }

    @Test
    public void captureViewThatCantWriteReportsAnError() throws Exception {
        launch();
        // The "missing" folder is never created, so the file can't be opened; the answer is
        // "error" and no file is left.
        String path = new File(folder.getRoot(), "missing/screen.png").getPath();

        UnityAdsHelper.captureView(path, "screen.png", 60, 100);

        JSONObject captured = luaJson("global onAdsCallback");
        assertEquals("error", captured.getString("status"));
        assertFalse(new File(path).exists());
    }
}
