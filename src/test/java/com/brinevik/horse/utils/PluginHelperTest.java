/*
 * Checks that PluginHelper.sendDataToPlugin sends a broadcast with the action com.ralrelio.plugin,
 * carrying the value as a string extra under the given key, by reading the broadcasts Robolectric
 * recorded for the application.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinevik.horse.GameTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginHelperTest {

    @Test
    public void sendDataToPluginBroadcastsTheKeyAndValue() {
        GameTestSupport.launch();

        PluginHelper.sendDataToPlugin("coins", "120");

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so any broadcast sent earlier, during launch, does
        // not affect the result.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.ralrelio.plugin", last.getAction());
        assertEquals("120", last.getStringExtra("coins"));
    }
}
