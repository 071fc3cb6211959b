package com.soltador.common.util;

import android.util.Log;

import com.soltador.FindNearMe2.AppConstants;

/**
 * Debug log for the app. Prints only while AppConstants.LOG_ENABLED is set.
 */
public class Logger {

	private static final String TAG = "FindNearMe";

	public static void print(String message) {
		if (AppConstants.LOG_ENABLED)
			Log.d(TAG, message);
	}

	public static void print(Throwable e) {
		if (AppConstants.LOG_ENABLED)
			Log.e(TAG, e.getMessage(), e);
	}
}
