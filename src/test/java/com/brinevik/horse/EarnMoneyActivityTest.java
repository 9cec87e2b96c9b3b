package com.brinevik.horse;

import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the game's main Activity sets its helpers going and passes its lifecycle on. Run alone
 * (see README), it prints what the game set going.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnMoneyActivityTest {

    @Before
    public void showLog() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void lifecycleReachesTheHelpers() {
        ActivityController<EarnMoneyActivity> game = launch();
        assertEquals(1, logged("MMSDK").size());
        assertEquals(Arrays.asList("onResume"), logged("Adjust"));

        game.pause().stop().destroy();

        assertEquals(Arrays.asList("onResume", "onPause"), logged("Adjust"));
        GameTestSupport.idle();
        assertTrue(logged("ShareSDK").contains("stopSDK"));
    }
}
