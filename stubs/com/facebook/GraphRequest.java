/*
 * Stand-in for the Facebook SDK's Graph request (a sign-in service, not rebuilt here). It answers
 * on the UI thread with a JSON object of the "fields" asked for that the login's profile holds
 * ("id" is the user's id), or with an error when the token has expired.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters;
        mCallback = callback;
    }

    public void executeAsync() {
        Log.i(FacebookSdk.TAG, "graph request " + mGraphPath + " " + mParameters.getString("fields"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        if (mAccessToken.isExpired()) {
            return new GraphResponse(null, new FacebookException("the access token has expired"));
        }
        JSONObject answer = new JSONObject();
        try {
            for (String field : mParameters.getString("fields", "id").split(",")) {
                field = field.trim();
                Object value = field.equals("id") ? mAccessToken.getUserId() : mAccessToken.mProfile.get(field);
                if (value != null) {
                    answer.put(field, value);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.toString()));
        }
        return new GraphResponse(answer.toString(), null);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
