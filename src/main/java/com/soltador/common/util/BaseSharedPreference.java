package com.soltador.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean helpers over the app's default preference file. Every put commits before returning.
 */
public class BaseSharedPreference {

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
