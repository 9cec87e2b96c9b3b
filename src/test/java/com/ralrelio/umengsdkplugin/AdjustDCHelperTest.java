/*
 * Checks that AdjustDCHelper.init and onEvent drive the Adjust tracker. The test compares, as one
 * whole list in order, every line logged under "Adjust": a resume, the creation with token,
 * environment and the game activity as context, verbose logging, and the tracked event.
 */
package com.ralrelio.umengsdkplugin;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.logged;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustDCHelperTest {

    @Test
    public void trackerIsConfiguredAndTracksEvents() {
        Activity game = launch().get();

        AdjustDCHelper.init("token1", "sandbox");
        AdjustDCHelper.onEvent("level_up");
        idle();

        // The list is compared as a whole, so any extra line in the log, or a change in call
        // order, fails the test.
        assertEquals(Arrays.asList("onResume", "onCreate token=token1 environment=sandbox context=" + game,
                "setLogLevel VERBOSE", "trackEvent level_up"), logged("Adjust"));
    }
}
