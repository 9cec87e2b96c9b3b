/*
 * Checks that each BaiduPushHelper call reaches the push service in call order, with its arguments
 * and the application context, as read from the lines logged under the PushManager tag.
 */
package com.brinevik.horse.logic.push;

import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.logged;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushHelperTest {

    @Test
    public void pushCallsReachThePushServiceWithTheAppContext() {
        launch();
        // Every logged line ends with a space and the application's string form; startWork also
        // logs a 0 before the api key.
        String app = " " + RuntimeEnvironment.getApplication();
        Vector<String> tags = new Vector<>(Arrays.asList("vip", "cn"));

        BaiduPushHelper.initWithApiKey("apikey1");
        BaiduPushHelper.setTags(tags);
        BaiduPushHelper.delTags(tags);
        BaiduPushHelper.listTags();
        BaiduPushHelper.stopWork();

        assertEquals(Arrays.asList("startWork 0 apikey1" + app, "setTags [vip, cn]" + app, "delTags [vip, cn]" + app,
                "listTags" + app, "stopWork" + app), logged("PushManager"));
    }
}
