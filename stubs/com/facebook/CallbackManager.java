/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). The login's Activity result
 * reaches the registered callback: RESULT_CANCELED is a cancel; a result with a "user_id" extra is
 * a login, whose token expires at the "expires" extra (ms, never when absent) and whose profile is
 * the result's extras; any other result is an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mLoginCallback.onCancel();
        } else if (data == null || data.getStringExtra("user_id") == null) {
            mLoginCallback.onError(new FacebookException("login failed"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra("user_id"),
                    data.getLongExtra("expires", Long.MAX_VALUE), data.getExtras());
            AccessToken.setCurrentAccessToken(token);
            mLoginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
