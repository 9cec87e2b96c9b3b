/*
 * Stand-in for the SMS verification SDK (a sign-in service, not rebuilt here). No SMS leaves this
 * machine: a code request issues a random four-digit code for the country and phone and logs it
 * under the tag "SMSSDK"; a submit is checked against the code issued. Results reach the
 * registered handlers on the caller's thread. Its country table is small: each entry is
 * {name, zone code, phone rule, id}, found by id, by MCC, or grouped by first letter.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final String TAG = "SMSSDK";
    private static final String[][] COUNTRIES = {
            {"China", "86", "^1[3-9]\\d{9}$", "42", "460"},
            {"Canada", "1", "^\\d{10}$", "27", "302"},
            {"United Kingdom", "44", "^7\\d{9}$", "199", "234"},
            {"United States", "1", "^\\d{10}$", "200", "310"},
    };

    private static final ArrayList<EventHandler> sHandlers = new ArrayList<>();
    private static final HashMap<String, String> sCodes = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.i(TAG, "initSDK " + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        sHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        issueCode(country, phone, "SMS");
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void getVoiceVerifyCode(String phone, String country) {
        issueCode(country, phone, "voice");
        afterEvent(EVENT_GET_VOICE_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued = sCodes.get(country + " " + phone);
        if (issued == null || !issued.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
            return;
        }
        sCodes.remove(country + " " + phone);
        HashMap<String, String> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    public static HashMap<Character, ArrayList<String[]>> getGroupedCountryList() {
        HashMap<Character, ArrayList<String[]>> groups = new HashMap<>();
        for (String[] country : COUNTRIES) {
            char letter = country[0].charAt(0);
            if (!groups.containsKey(letter)) {
                groups.put(letter, new ArrayList<String[]>());
            }
            groups.get(letter).add(entry(country));
        }
        return groups;
    }

    public static String[] getCountry(String id) {
        return find(3, id);
    }

    public static String[] getCountryByMCC(String mcc) {
        return find(4, mcc);
    }

    private static String[] find(int field, String value) {
        for (String[] country : COUNTRIES) {
            if (country[field].equals(value)) {
                return entry(country);
            }
        }
        return null;
    }

    private static String[] entry(String[] country) {
        return new String[] {country[0], country[1], country[2], country[3]};
    }

    /**
     * No message is sent anywhere; the code exists only in sCodes and in the log line.
     */
    private static void issueCode(String country, String phone, String way) {
        String code = String.format("%04d", sRandom.nextInt(10000));
        sCodes.put(country + " " + phone, code);
        Log.i(TAG, way + " code " + code + " for +" + country + " " + phone);
    }

    /**
     * The handlers run synchronously inside the request call, whereas the real SDK answers on a
     * background thread after its server replies.
     */
    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : new ArrayList<>(sHandlers)) {
            handler.afterEvent(event, result, data);
        }
    }
}
