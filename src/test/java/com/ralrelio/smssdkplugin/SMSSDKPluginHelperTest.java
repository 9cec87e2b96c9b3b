/*
 * Robolectric tests for SMSSDKPluginHelper, run against the SMSSDK stub, which logs each code it
 * issues instead of sending it. The tests request a code, read it back from the "SMSSDK" log, and
 * submit both a wrong code and the right one. After each step they call idle() and read the newest
 * message sent to Lua's onSMSSDKCallback. Other tests check the country lookups, which use a table
 * and the phone's operator MCC, and drive the stub's sign-up dialog by hand.
 */
package com.ralrelio.smssdkplugin;

import static com.brinevik.horse.GameTestSupport.idle;
import static com.brinevik.horse.GameTestSupport.last;
import static com.brinevik.horse.GameTestSupport.launch;
import static com.brinevik.horse.GameTestSupport.logged;
import static com.brinevik.horse.GameTestSupport.lua;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SMSSDKPluginHelperTest {
    private static final String PHONE = "13800138000";

    /**
     * The newest Lua message is parsed after its fixed "global onSMSSDKCallback: " prefix has been
     * stripped.
     */
    private static JSONObject lastResult() throws Exception {
        String message = lua().get(lua().size() - 1);
        return new JSONObject(message.substring("global onSMSSDKCallback: ".length()));
    }

    /** The code that the stand-in "sent" to the phone. */
    private static String code() {
        // The stub logs lines such as "SMS code 0427 for +86 13800138000". "SMS code " is 9
        // characters long, so characters 9 to 13 are the four digits, here "0427".
        return last("SMSSDK", "SMS code").substring(9, 13);
    }

    @Test
    public void codeIsRequestedAndChecked() throws Exception {
        launch();
        SMSSDKPluginHelper.init("key1", "secret1");
        SMSSDKPluginHelper.registerEventHandler("key1", "secret1");
        SMSSDKPluginHelper.getVerificationCode("86", PHONE);
        idle();
        // "-1" is SMSSDK.RESULT_COMPLETE, passed to Lua as a string.
        assertEquals("-1", lastResult().getString("result"));
        String code = code();

        // This chooses a code that is certain to differ from the one issued.
        SMSSDKPluginHelper.submitVerificationCode("86", PHONE, code.equals("0000") ? "0001" : "0000");
        idle();
        // The helper reports a rejected code to Lua as "404".
        assertEquals("404", lastResult().getString("result"));

        SMSSDKPluginHelper.submitVerificationCode("86", PHONE, code);
        idle();
        JSONObject verified = lastResult();
        assertEquals("-1", verified.getString("result"));
        assertEquals(PHONE, verified.getString("phone"));
        assertEquals("86", verified.getString("country"));

        SMSSDKPluginHelper.getVoiceVerifyCode("86", PHONE);
        idle();
        // The four messages are: the code request, the wrong submit, the right submit and the
        // voice code request.
        assertEquals(4, lua().size());
        SMSSDKPluginHelper.unregisterEventHandler();
        SMSSDKPluginHelper.getVerificationCode("86", PHONE);
        idle();
        // Once the handler is unregistered, a new request reaches no handler, so Lua hears nothing
        // more.
        assertEquals(4, lua().size());
        assertEquals("initSDK key1", logged("SMSSDK").get(0));
    }

    @Test
    public void countriesComeFromTheTableAndTheMcc() throws Exception {
        launch();
        SMSSDKPluginHelper.getCountriesList();
        idle();
        // The value joins the stub's zone code, phone rule and id with colons.
        assertEquals("86:^1[3-9]\\d{9}$:42", lastResult().getString("China"));

        // Before any operator is set, the helper answers China:86.
        assertEquals("China:86", SMSSDKPluginHelper.getCurrentCountry());
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The MCC 234 in "23415" matches the United Kingdom row of the stub table.
        shadowOf(phone).setSimOperator("23415");
        assertEquals("United Kingdom:44", SMSSDKPluginHelper.getCurrentCountry());
        // Once a network operator is set, its MCC 310 wins over the SIM's 234, so the answer
        // becomes the United States.
        shadowOf(phone).setNetworkOperator("31026");
        assertEquals("United States:1", SMSSDKPluginHelper.getCurrentCountry());
    }

    @Test
    public void registerPageVerifiesThePhone() throws Exception {
        launch();
        SMSSDKPluginHelper.showRegister("key1", "secret1");
        idle();
        AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
        // The focused field's parent is the stub's form, and its children 0, 1 and 2 are the zone
        // code, phone number and verification code fields, in the order the stub adds them.
        ViewGroup form = (ViewGroup) ((EditText) page.findViewById(android.R.id.custom).getRootView()
                .findFocus()).getParent();
        ((EditText) form.getChildAt(0)).setText("44");
        ((EditText) form.getChildAt(1)).setText("7700900123");

        // "Get code" issues a code and logs it, and the next line reads it back through code().
        page.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ((EditText) form.getChildAt(2)).setText(code());
        // "Submit" checks the code. On success, the page's one-shot handler passes the phone and
        // country on to the helper.
        page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        JSONObject verified = lastResult();
        assertEquals("-1", verified.getString("result"));
        assertEquals("7700900123", verified.getString("phone"));
        assertEquals("44", verified.getString("country"));
    }
}
