/*
 * Follows UnityAdsHelper through a single app run, because the SDK starts once per app. The run
 * covers caching after init, a plain video that closes on a click, and trial videos whose click
 * depends on whether the game comes back. video() takes the next started activity, checks that it
 * is the Unity fullscreen activity, and builds it. event() reads the latest onAdsCallback JSON,
 * then clears ShadowLog so output from one step doesn't carry into the next.
 */
package com.brinevik.horse.logic.offerwall;

import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.lua;
import static com.brinevik.horse.GameTestSupport.luaJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinevik.horse.EarnMoneyActivity;
import com.unity3d.ads.android.view.UnityAdsFullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsHelperTest {

    private static ActivityController<UnityAdsFullscreenActivity> video() {
        // getNextStartedActivity consumes the intent, so each call pairs with exactly one show
        // call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityAdsFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UnityAdsFullscreenActivity.class, intent).setup();
    }

    private static String event() throws Exception {
        String event = luaJson("global onAdsCallback").toString();
        ShadowLog.clear();
        return event;
    }

    /** The SDK is set going once for the whole app, so one test follows the videos through. */
    @Test
    public void videosShowCloseAndTheirClicksAreSeen() throws Exception {
        ActivityController<EarnMoneyActivity> game = launch();
        // Nothing counts as cached until initUnityAds has run with a game id.
        assertFalse(UnityAdsHelper.isAdsCached());

        UnityAdsHelper.initUnityAds("game1");
        // Init reports onAdChapingCached, and from then on isAdsCached is true.
        assertTrue(event().contains("\"event\":\"onAdChapingCached\""));
        assertTrue(UnityAdsHelper.isAdsCached());

        UnityAdsHelper.showUnityVideo();
        ActivityController<UnityAdsFullscreenActivity> original = video();
        assertTrue(event().contains("\"event\":\"onAdChapingShow\""));
        ((android.view.ViewGroup) original.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(original.get().isFinishing());
        original.pause().stop().destroy();
        // Clicking the video's first content view finishes it, and destroying it reports
        // onAdChapingClosed.
        assertTrue(event().contains("\"event\":\"onAdChapingClosed\""));

        // The game is put in the background first, as it would be behind a fullscreen video.
        game.pause();
        UnityAdsHelper.showUnityVideoTypeTrial();
        ActivityController<UnityAdsFullscreenActivity> trial = video();
        String shown = event();
        assertTrue(shown.contains("\"action\":\"SHOW\"") && shown.contains("\"brand\":\"unity\""));
        // After 1.5 s of playback, pausing the trial video while the game stays paused is reported
        // as a CLICK with brand "unity".
        Thread.sleep(1500);
        trial.pause();
        assertTrue(event().contains("\"action\":\"CLICK\""));

        trial.stop().destroy();
        assertTrue(event().contains("\"action\":\"DISMISS\""));

        UnityAdsHelper.showUnityVideoTypeTrial();
        ActivityController<UnityAdsFullscreenActivity> again = video();
        Thread.sleep(1500);
        again.pause();
        // Here the game resumes after the video pauses, and even after waiting through a later
        // pause, no CLICK appears anywhere in the Lua log.
        game.resume();
        Thread.sleep(2500);
        game.pause();
        Thread.sleep(1500);
        assertFalse(lua().toString().contains("CLICK"));
    }
}
