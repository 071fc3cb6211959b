package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.soltador.FindNearMe2.AppConstants;

/**
 * Stand-in for the maker's Flurry wrapper: events are only logged. init also sets up BaseGAlog
 * (app name, version, device type), which the analytics library does at start.
 */
public class FlurryAnalytics {
	private static final String TAG = "FlurryAnalytics";

	public static void init(Context context, String apiKey, Boolean devMode) {
		BaseGAlog.initialize(context, AppConstants.APP_NAME, AppConstants.APP_VERSION, AppConstants.PLATFORM);
	}

	public static void trackFlurryEvent(String event) {
		Log.d(TAG, event);
	}

	public static void trackFlurryEvent(String event, String paramName, String paramValue) {
		Log.d(TAG, event + " " + paramName + "=" + paramValue);
	}
}
