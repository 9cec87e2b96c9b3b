/*
 * Passes each lifecycle callback of the game's main Activity on to UtilsManager. Most reach
 * UtilsManager after the Cocos2dx base class has run, but back and destroy reach it first.
 */
package com.brinevik.horse;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main Activity: sets every helper going and passes its lifecycle on to them.
 */
public class EarnMoneyActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are set up only after super.onCreate, so they get an Activity the base class has
        // already prepared.
        UtilsManager.initHelpers(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilsManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilsManager.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UtilsManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsManager.onStop();
    }

    @Override
    public void onBackPressed() {
        UtilsManager.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        UtilsManager.onDestroy();
        super.onDestroy();
    }
}
