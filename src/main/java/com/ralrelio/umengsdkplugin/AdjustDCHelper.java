/*
 * Passes app start, resume, pause and named events to the Adjust attribution SDK. The activity
 * stored by init is the context for the config and for posting event tracking to the UI thread.
 */
package com.ralrelio.umengsdkplugin;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

public class AdjustDCHelper {
	private static Activity mContext = null;

	public static void init(Activity context) {
		mContext = context;
	}

	/**
	 * The log level is set on the config after Adjust.onCreate has already been given it.
	 */
	public static void init(String adjustToken, String env) {
		AdjustConfig config = new AdjustConfig(mContext, adjustToken, env);
		Adjust.onCreate(config);
		config.setLogLevel(LogLevel.VERBOSE);
	}
	
	public static void init(Activity context, String adjustToken, String env) {
		init(context);
		init(adjustToken, env);
	}

	public static void onResume() {
		Adjust.onResume();
	}

	public static void onPause() {
		Adjust.onPause();
	}
	
	/**
	 * Each call wraps the id in a new AdjustEvent and tracks it on the UI thread.
	 */
	public static void onEvent(final String eventId) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdjustEvent event = new AdjustEvent(eventId);
				Adjust.trackEvent(event);
			}
		});
	}
}
