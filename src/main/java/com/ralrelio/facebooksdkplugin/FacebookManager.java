/*
 * Connects a host app to Facebook login and the Graph API. init stores the activity and
 * initializes the SDK, and setDelegate registers who receives results. authorize starts a
 * read-permission login and, on success, sends a Graph GET request. Outcomes are written into the
 * caller's own params map as "status" plus extra keys, then passed to callBack, which forwards
 * them to the delegate and finishes the stored activity. All state is static, so init must run
 * before authorize. The host must also route activity results to onActivityResult once authorize
 * has created the callback manager.
 */
package com.ralrelio.facebooksdkplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

public class FacebookManager {
    /**
     * Serves as the login host and is finished by callBack after each reported result.
     */
    private static Activity mActivity = null;
    private static Activity mLauncherActivity = null;
    private static FacebookSDKPluginDelegate mDelegate = null;
    /**
     * Stays null until an authorize call passes the isInitialized check, and is replaced by each
     * such call.
     */
    private static CallbackManager  callbackManager = null;
    public static int CallbackManager_RequestCode = 64206;

    /**
     * Must run before authorize, which uses this activity for the login and for finish.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        FacebookSdk.sdkInitialize(mActivity);
    }

    /**
     * mLauncherActivity is used only by authorize_with_activity, so initLauncher must run before
     * that call.
     */
    public static void initLauncher(Activity activity) {
        mLauncherActivity = activity;
    }

    public static void setDelegate(FacebookSDKPluginDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Copies the four keys into extras for MainActivity. A missing key becomes a null extra.
     * NEW_TASK lets the launch work from whatever context mLauncherActivity is.
     */
    public static void authorize_with_activity(final HashMap<String, String> params) {
        mLauncherActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                 Intent intent = new Intent();
                intent.setClass(mLauncherActivity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle=new Bundle();
                bundle.putString("facebookId",params.get("facebookId"));
                bundle.putString("facebookKey",params.get("facebookKey"));
                bundle.putString("facebook_pre_request",params.get("facebook_pre_request"));
                bundle.putString("permissionsList",params.get("permissionsList"));
                intent.putExtras(bundle);
                mLauncherActivity.startActivity(intent);
            }
        });
    }

    /**
     * The params map doubles as the result payload, so the caller's map gains user_id, isExpired,
     * status and other keys. For example, a map without facebook_pre_request or permissionsList
     * leads to a Graph GET on "/me" with fields set to the default comma list.
     */
    public static void authorize(final HashMap<String, String> params) {

        String facebookId=params.get("facebookId");
        String facebookKey=params.get("facebookKey");
        String pre_request=params.get("facebook_pre_request");
        String permissionsList=params.get("permissionsList");


        if(facebookId==null)
        facebookId="YOUR_FACEBOOK_APP_ID";

           if(pre_request==null)
               pre_request="/me";

        // pre_request and permissionsList are reassigned above, so these final copies let the
        // anonymous callbacks below capture them.
        String final_preRequest=pre_request;


        if(permissionsList==null)
            permissionsList="token_for_business,id,name,email,age_range,link,locale,timezone,gender, birthday";

        String final_permissionsList=permissionsList;

        // The application id is set before the isInitialized check and before the login starts.
        FacebookSdk.setApplicationId(facebookId);

        // If the SDK is not initialized, an error is reported at once and no login is attempted.
        if (FacebookSdk.isInitialized()){

            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>()  {
                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            // The current token supplies user_id, and its expiry is stored as the
                            // string "true" or "false", not as a boolean.
                            AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
                            String openId = mAccessToken.getUserId();
                            params.put("user_id",openId);

                            String isExpired= "false";

                            if(mAccessToken.isExpired())
                                isExpired="true";

                            params.put("isExpired",isExpired);

                            try {
                                Bundle parameters = new Bundle();
                                // The requested field list goes in the "fields" parameter, while
                                // final_preRequest is the Graph path.
                                parameters.putString("fields", final_permissionsList);
                                GraphRequest request = new GraphRequest(
                                        loginResult.getAccessToken(),
                                        final_preRequest,
                                        parameters,
                                        HttpMethod.GET,
                                        new GraphRequest.Callback() {
                                            public void onCompleted(GraphResponse response) {
                                                // On success the raw response body is stored
                                                // unparsed under response_data.
                                                if (response.getError() != null) {
                                                    // 处理错误
                                                    params.put("status","error");
                                                } else {
                                                    params.put("status","success");
                                                    params.put("response_data",response.getRawResponse());
                                                }
                                                callBack(params);
                                            }
                                        });
                                // The response arrives later through onCompleted, so onSuccess
                                // returns before "status" is set.
                                request.executeAsync();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            params.put("status","cancel");
                            callBack(params);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            params.put("status","error");
                            // The reason is "Error:" followed by the exception's toString text.
                            params.put("reason","Error:"+exception);
                            callBack(params);
                        }
                    });
        }
        else{
            params.put("status","error");
            params.put("reason","Error:initialization failed");
            callBack(params);
        }
    }

    /**
     * With a delegate set, params is wrapped as {"action":"callback","callback_params":params},
     * and the delegate is called before mActivity is finished. Without a delegate, the activity is
     * only finished.
     */
    public static void callBack(Object params) {
        if (mDelegate == null) {
            if (mActivity != null) {
                mActivity.finish();
            }
        } else {
            HashMap<Object, Object> datas = new HashMap<Object, Object> ();
            datas.put("action", "callback");
            if (params != null) {
                datas.put("callback_params", params);
            }

            mDelegate.facebookCallback(datas);

            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * callBack ignores the returned Object.
     */
    public interface FacebookSDKPluginDelegate {
        public Object facebookCallback(HashMap<Object, Object> datas);
    }

    /**
     * Forwarding here is how the callback registered in authorize receives the login result, so
     * authorize must have run first.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
