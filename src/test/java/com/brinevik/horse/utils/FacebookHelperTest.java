/*
 * Drives FacebookHelper.authorize through the plugin's MainActivity. login() starts the flow,
 * checks that MainActivity received the app id, answers the login request that MainActivity
 * started with a chosen result, and returns the JSON posted to the numbered Lua callback. The
 * tests differ only in that result: OK with profile extras, cancelled, or OK with an empty intent.
 */
package com.brinevik.horse.utils;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.luaJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrelio.facebooksdkplugin.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    /** Logs in through MainActivity, answers the login with the result, and gives what Lua got. */
    private static JSONObject login(int callback, int resultCode, Intent result) throws Exception {
        launch();
        HashMap<String, String> params = new HashMap<>();
        params.put("facebookId", "app1");
        params.put("permissionsList", "id,name,email");
        FacebookHelper.authorize(params, callback);
        // The start of MainActivity is posted, so the looper is idled before reading the next
        // started activity.
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("app1", started.getStringExtra("facebookId"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult routes the answer back by this request's code, so the code is checked
        // before answering.
        assertEquals(64206, login.requestCode);

        shadowOf(main).receiveResult(login.intent, resultCode, result);

        // Reads the line logged for this callback number, e.g. "function 21: " followed by JSON.
        JSONObject answer = luaJson("function " + callback + ": ");
        // MainActivity finishes itself once it has answered, whatever the outcome.
        assertTrue(main.isFinishing());
        return answer;
    }

    @Test
    public void loginAnswersLuaWithTheProfile() throws Exception {
        // The profile is built from the user_id and name extras only.
        Intent result = new Intent().putExtra("user_id", "u1").putExtra("name", "Ann");

        JSONObject answer = login(21, Activity.RESULT_OK, result);

        assertEquals("success", answer.getString("status"));
        assertEquals("u1", answer.getString("user_id"));
        // isExpired is sent as the string "false", not as a JSON boolean.
        assertEquals("false", answer.getString("isExpired"));
        JSONObject profile = new JSONObject(answer.getString("response_data"));
        assertEquals("u1", profile.getString("id"));
        assertEquals("Ann", profile.getString("name"));
        // Email was among the permissions asked for, but the result carries none, so the profile
        // has no email field.
        assertTrue(!profile.has("email"));
    }

    @Test
    public void cancelledLoginAnswersCancel() throws Exception {
        assertEquals("cancel", login(22, Activity.RESULT_CANCELED, null).getString("status"));
    }

    @Test
    public void failedLoginAnswersAnErrorWithTheReason() throws Exception {
        // An OK result without profile extras counts as a failure, and the reason mentions that
        // login failed.
        JSONObject answer = login(23, Activity.RESULT_OK, new Intent());

        assertEquals("error", answer.getString("status"));
        assertTrue(answer.getString("reason").contains("login failed"));
    }
}
