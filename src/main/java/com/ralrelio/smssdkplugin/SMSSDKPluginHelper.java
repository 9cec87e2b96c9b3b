/*
 * Connects the SMSSDK phone-verification library to one delegate. It requests SMS or voice codes,
 * submits codes, lists countries and opens the SDK's registration page. Most calls post to the UI
 * thread of the activity stored by init. The SDK reports back through mEventHandler, which turns
 * each outcome into a map with a "result" entry. callBack adds "action"="callback" to that map and
 * hands it to the delegate. init with key and secret, or registerEventHandler, must run before
 * requests, and while no delegate is set every result is dropped.
 */
package com.ralrelio.smssdkplugin;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;
import cn.smssdk.gui.RegisterPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SMSSDKPluginHelper {
	
	private static final String TAG = "SMSSDKPluginHelper";
	
	private static Activity mContext = null;
	private static SMSSDKPluginDelegate mDelegate = null;
	
    /**
     * Country id given to SMSSDK.getCountry when no MCC is found or the MCC matches no country.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";
    
    /**
     * Result code sent by afterError for every reported failure.
     */
    private static final int RESULT_ERROR = 404;
    
    /**
     * Reused across getCountriesList calls and only ever added to, so entries from earlier calls
     * remain.
     */
    private static HashMap<Object,Object> countries;
    
    private static HashMap<Character, ArrayList<String[]>> rawData;
    
    /**
     * On RESULT_COMPLETE, code-request, submit and voice-code events each report success, and
     * other completed events are dropped. On failure, a code request interrupted by the user is
     * ignored. Every other failure casts data to Throwable to print it, then reports RESULT_ERROR.
     */
    private static EventHandler mEventHandler = new EventHandler() {
		public void afterEvent(int event, int result, Object data) {
			if (result == SMSSDK.RESULT_COMPLETE) { // 回调完成
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 请求验证码成功
					afterVerificationCodeRequested(result);
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 提交验证码成功
					afterSubmit(result, data);
				} else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) { // 获取语音验证码成功
					afterGetVoice(result, data);
				}
			} else {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					if (data instanceof UserInterruptException) {//如果是被用户中断短信发送，不作处理
						return;
					}
				}
				((Throwable) data).printStackTrace();
				afterError(RESULT_ERROR);//返回错误码
			}
		}
	};
	
	public static void init(Activity context) {
		mContext = context;
	}
	
	public static void setDelegate(SMSSDKPluginDelegate delegate) {
		mDelegate = delegate;
	}
	
	/**
	 * Sends only the numeric result as a string, so the delegate receives just "result" and
	 * "action".
	 */
	private static void afterVerificationCodeRequested(int result) {
		Log.d(TAG, "请求短信验证码成功");
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("result", String.valueOf(result));
		callBack(map);
	}
	
	private static void afterGetVoice(int result, Object data) {
		Log.d(TAG, "语音验证码成功");
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("result", String.valueOf(result));
		callBack(map);
	}
	
	private static void afterError(int result) {
		Log.d(TAG, "验证码调用错误");
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("result", String.valueOf(result));
		callBack(map);
	}
	
	/**
	 * data is cast to a string map and only its phone and country entries are copied. The delegate
	 * therefore gets phone, country, result and action.
	 */
	private static void afterSubmit(int result, Object data) {
		Log.d(TAG, "提交验证码成功");
		HashMap<Object, Object> phoneMap = new HashMap<Object, Object>();
		@SuppressWarnings("unchecked") HashMap<String, String> tempData = (HashMap<String, String>) data;
		phoneMap.put("phone", tempData.get("phone"));
		phoneMap.put("country", tempData.get("country"));
		phoneMap.put("result", String.valueOf(result));
		callBack(phoneMap);
	}
	
	/**
	 * Flattens the letter-grouped list into one map: each pair maps pair[0] to
	 * "pair[1]:pair[2]:pair[3]". For example {"a","b","c","d"} becomes "a" → "b:c:d". A pair with
	 * fewer than four entries throws ArrayIndexOutOfBoundsException.
	 */
	public static void getCountriesList() {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (countries == null) {
					countries = new HashMap<Object, Object>();
				}
				rawData = SMSSDK.getGroupedCountryList();
				ArrayList<String[]> country;
				for (Map.Entry<Character, ArrayList<String[]>> ent : rawData.entrySet()) {
					country = ent.getValue();
					for (String[] pair : country) {
						countries.put(pair[0], pair[1] + ":" + pair[2] + ":" + pair[3]);
					}
				}
				callBack(countries);
			}
		});
	}
	
	public static void getVerificationCode(final String country, final String phone) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SMSSDK.getVerificationCode(country, phone);
			}
		});
	}
	
	/**
	 * This SDK call takes phone before country, unlike getVerificationCode and
	 * submitVerificationCode.
	 */
	public static void getVoiceVerifyCode(final String country, final String phone) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SMSSDK.getVoiceVerifyCode(phone, country);
			}
		});
	}
	
	public static void submitVerificationCode(final String country, final String phone, final String verificationCode) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SMSSDK.submitVerificationCode(country, phone, verificationCode);
			}
		});
	}
	
    /**
     * Returns "country[0]:country[1]". The MCC lookup is skipped when there is no MCC, and the
     * DEFAULT_COUNTRY_ID country is used whenever that step yields null.
     */
    public static String getCurrentCountry() {
        String mcc = getMCC();
        String[] country = null;

        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }
        if (country == null) {
            Log.d(TAG, "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }

        return country[0] + ":" + country[1];
    }
    
    /**
     * Takes the first three digits of the network operator and falls back to the SIM operator.
     * Either string must be at least five characters, three for the MCC plus at least two for the
     * MNC. For example "12345" gives "123". Returns null if neither qualifies.
     */
    private static String getMCC() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回当前手机注册的网络运营商所在国家的MCC+MNC。如果没注册到网络就为空
        String networkOperator = tm.getNetworkOperator();
        // 移动国家代码（MCC）的本质是唯一识别移动用户所属的国家，共3位，中国为460
        // 移动网络号码（MNC）的本质是唯一识别移动用户归属的移动通信网
        // 获得SIM卡的国家代码和运营商代码
        String simOperator = tm.getSimOperator();
        String mcc = null;

        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 5) {
            mcc = networkOperator.substring(0, 3);
        }
        if (TextUtils.isEmpty(mcc)) {
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
                mcc = simOperator.substring(0, 3);
            }
        }
        return mcc;
    }
    
    /**
     * Adds "action" to the caller's own map before passing it on. With no delegate the map is
     * silently discarded.
     */
    private static void callBack(HashMap<Object, Object> datas) {
		if (mDelegate != null) {
			datas.put("action", "callback");
			mDelegate.smssdkCallback(datas);
		}
	}
    
    /**
     * Passes mContext to the SDK, so init(Activity) must have run first.
     */
    public static void init(final String key, final String secret) {
    	SMSSDK.initSDK(mContext, key, secret);
    }
    
	public static void init(Activity context,final String key, final String secret) {
		init(context);
		init(key, secret);
	}

	/**
	 * Re-initialises the SDK with the key and secret on the UI thread, then registers the shared
	 * handler. Requests made afterwards report through mEventHandler.
	 */
	public static void registerEventHandler(final String key, final String secret) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SMSSDK.initSDK(mContext, key, secret);
				SMSSDK.registerEventHandler(mEventHandler);
			}
		});
	}
	
	public static void unregisterEventHandler() {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SMSSDK.unregisterEventHandler(mEventHandler);
			}
		});
	}
	
	/**
	 * The page reports through its own handler, not mEventHandler. On RESULT_COMPLETE the SDK's
	 * data map itself is sent on with "result" added, and on any other result a map holding only
	 * the result is sent.
	 */
	public static void showRegister(final String key, final String secret){
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SMSSDK.initSDK(mContext, key, secret);
				RegisterPage registerPage = new RegisterPage();
				registerPage.setRegisterCallback(new EventHandler() {
					public void afterEvent(int event, int result, Object data) {
						HashMap<Object, Object> phoneMap = new HashMap<Object, Object>();
						if(result == SMSSDK.RESULT_COMPLETE) {
							phoneMap = (HashMap<Object, Object>)data;
						}
						phoneMap.put("result", String.valueOf(result));
						callBack(phoneMap);
					}
				});
				registerPage.show(mContext);
			}
		});
	}
	
	/**
	 * Implemented by the host to receive every result map built in this class.
	 */
	public interface SMSSDKPluginDelegate {
		public Object smssdkCallback(HashMap<Object, Object> datas);
	}
}
