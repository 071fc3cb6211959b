package com.soltador.analytics;

import android.util.Log;

/**
 * Stand-in for the maker's Google Analytics wrapper: events are only logged.
 */
public class GATracker {
	private static final String TAG = "GATracker";

	public static void trackSoltadorEvent(String event) {
		Log.d(TAG, event);
	}

	public static void trackSoltadorRawEvent(String event) {
		Log.d(TAG, event);
	}
}
