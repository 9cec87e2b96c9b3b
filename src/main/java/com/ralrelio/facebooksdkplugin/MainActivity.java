package com.ralrelio.facebooksdkplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Hosts the Facebook login that FacebookManager.authorize_with_activity starts: it takes the four
 * extras, logs in with them, and passes the login's Activity result on. FacebookManager finishes
 * it once the result is in.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        HashMap<String, String> params = new HashMap<String, String>();
        for (String key : new String[] {"facebookId", "facebookKey", "facebook_pre_request", "permissionsList"}) {
            if (intent.getStringExtra(key) != null) {
                params.put(key, intent.getStringExtra(key));
            }
        }
        FacebookManager.init(this);
        FacebookManager.authorize(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.onActivityResult(requestCode, resultCode, data);
    }
}
