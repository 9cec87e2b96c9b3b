/*
 * Stand-in for the Unity Ads SDK's video Activity (an ad service, not rebuilt here). It shows a
 * plain "video" screen; a tap closes it. The listener hears onShow and onVideoStarted when it first
 * resumes, and onVideoCompleted and onHide when it closes.
 */
package com.unity3d.ads.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.unity3d.ads.android.UnityAds;

public class UnityAdsFullscreenActivity extends Activity {
    private boolean mShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView video = new TextView(this);
        video.setText("Video ad: tap to close");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(video);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mShown) {
            mShown = true;
            UnityAds.getListener().onShow();
            UnityAds.getListener().onVideoStarted();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.getListener().onVideoCompleted("", false);
        UnityAds.getListener().onHide();
    }
}
