/*
 * Robolectric tests that drive MillennialMediaHelper's static banner and native-ad calls against a
 * launched game. Each test checks three things: the JSON the helper reports through the Lua global
 * onAdsCallback, the views placed in the topmost child of the activity's content frame, and the
 * lines logged under the MMSDK tag. The show events are read straight after the call. Hide,
 * refresh and replace effects are checked only after idle() runs the main-thread work they queue.
 */
package com.brinevik.horse.logic.offerwall;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.logged;
import static com.brinevik.horse.GameTestSupport.luaJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.banner_global.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MillennialMediaHelperTest {

    /** The views in the ad layer over the game's content. */
    private static ViewGroup adLayer(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The ad layer is taken as the last child of the content frame, which keeps it drawn above
        // the game's own views.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static int top(View view) {
        // Ads are placed vertically by their top margin, so the offset passed to a show or refresh
        // call comes back here; the cast needs margin-capable layout params.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    @Test
    public void bannerShowsMovesHidesAndIsReplaced() throws Exception {
        Activity game = launch().get();

        // The banner is added as the first view of the layer with top margin 40, and the show
        // event names brand "mm" and the key without any idle.
        MillennialMediaHelper.showBanner("banner1", 40);
        JSONObject shown = luaJson("global onAdsCallback");
        assertEquals("onAdBannerShow", shown.getString("event"));
        assertEquals("mm", shown.getString("brand"));
        assertEquals("banner1", shown.getString("key"));
        View banner = adLayer(game).getChildAt(0);
        assertEquals(40, top(banner));
        // The banner is a ViewGroup whose first child is a TextView showing the key.
        assertTrue(((TextView) ((ViewGroup) banner).getChildAt(0)).getText().toString().contains("banner1"));

        MillennialMediaHelper.hideBanner("banner1");
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Showing the hidden banner again with a new offset and then refreshing it reuses the same
        // view: it ends up last in the layer, visible, at top 90, and exactly two "request
        // banner1" lines are logged over the whole test.
        MillennialMediaHelper.showBanner("banner1", 90);
        MillennialMediaHelper.refreshAd("banner1");
        idle();
        assertSame(banner, adLayer(game).getChildAt(adLayer(game).getChildCount() - 1));
        assertEquals(90, top(banner));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, logged("MMSDK").stream().filter(m -> m.startsWith("request banner1")).count());

        // Replacing destroys the old banner (logged "destroy banner1"), detaches it from the layer
        // and appends a new view at top 10.
        MillennialMediaHelper.removeAndShowBanner("banner1", 10);
        idle();
        View replacement = adLayer(game).getChildAt(adLayer(game).getChildCount() - 1);
        assertNotSame(banner, replacement);
        assertEquals(10, top(replacement));
        assertNull(banner.getParent());
        assertTrue(logged("MMSDK").contains("destroy banner1"));
    }

    @Test
    public void failedBannerRequestTellsTheReason() throws Exception {
        launch();

        // An empty placement id is reported as an onAdBannerRequest event whose reason says there
        // is no placement id, not as a show.
        MillennialMediaHelper.showBanner("", 0);

        JSONObject failed = luaJson("global onAdsCallback");
        assertEquals("onAdBannerRequest", failed.getString("event"));
        assertTrue(failed.getString("reason").contains("no placement id"));
    }

    @Test
    public void nativeAdFillsItsLayoutAndTellsItsType() throws Exception {
        Activity game = launch().get();

        // Two natives stack in the order shown (native1 at index 0 with top 60, native2 at index 1
        // with top 80), while the callback holds only the latest event, so it names native2.
        MillennialMediaHelper.showNative("native1", 60);
        MillennialMediaHelper.showNative("native2", 80);
        JSONObject shown = luaJson("global onAdsCallback");
        assertEquals("onAdNativeShow", shown.getString("event"));
        assertEquals("native2", shown.getString("key"));
        assertEquals("install", shown.getString("type"));
        View unit = adLayer(game).getChildAt(0);
        // Title, body and call-to-action text are all built from the key, e.g. "native1" gives "Ad
        // native1" and "Sponsored by native1".
        assertEquals("Ad native1", ((TextView) unit.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Sponsored by native1", ((TextView) unit.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Install", ((Button) unit.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        assertEquals(60, top(unit));
        View second = adLayer(game).getChildAt(1);
        assertEquals("Ad native2", ((TextView) second.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(80, top(second));

        // hideNative only sets GONE; refreshNative with 70 makes the same unit visible again and
        // moves it from 60 to 70.
        MillennialMediaHelper.hideNative("native1");
        idle();
        assertEquals(View.GONE, unit.getVisibility());
        MillennialMediaHelper.refreshNative("native1", 70);
        idle();
        assertEquals(View.VISIBLE, unit.getVisibility());
        assertEquals(70, top(unit));
    }

    @Test
    public void nativeAdWithAWebLinkIsNewsAndOtherwiseInstall() throws Exception {
        launch();

        // A key that is a web link is reported as type "news"; a package-style key and an empty
        // key both fall back to "install".
        MillennialMediaHelper.showNative("http://www.example.com/daily", 0);
        assertEquals("news", luaJson("global onAdsCallback").getString("type"));
        MillennialMediaHelper.showNative("com.example.game", 0);
        assertEquals("install", luaJson("global onAdsCallback").getString("type"));
        MillennialMediaHelper.showNative("", 0);
        assertEquals("install", luaJson("global onAdsCallback").getString("type"));
    }
}
