/*
 * Static helpers that read and write settings in one private SharedPreferences file named by
 * preFileName. Each getter opens that file through getSharedPref and returns the stored value, or
 * the given default when the key is absent. Each setter gets a fresh editor from getPrefEditor and
 * commits the single change at once. Doubles are kept as long bit patterns because
 * SharedPreferences has no double type. The public string constants are the keys that callers pass
 * in.
 */
package com.soltador.FindNearMe2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppSharedPreference {

	public static final String PREF_FOURSQUARE = "foursquare_enabled";
	public static final String PREF_GAS = "gas_enabled";

	/**
	 * Not final, so assigning it sends every later read and write to another file; it must be set
	 * before the first call.
	 */
	protected static String preFileName = "settings";
	public static final String APP_PURCHASED = "app_purchased";
	/**
	 * The stored key is the literal string, not the constant name, so changing its spelling would
	 * orphan flags already saved under it.
	 */
	public static final String IS_FIRST_LAUNCH = "is_first_lauch";
	public static final String IS_DB_COPIED = "db_copied";
	public static final String IS_ORDER_BY_RATING = "order_by_rating";
	public static final String EXIT_INTERSTITIAL_AD_COUNT = "exit_interstitial_ad_count";
	public static final String AD_COUNT_DETAILS = "ad_count_details";
	public static final String AD_COUNT_SEARCH = "ad_count_search";
	public static final String CHECK_FIRST_SHOW_COUNT = "check_first_show_count";
	public static final String IS_UNIT_IN_KMS = "is_units_in_kms";
	public static final String MAP_TYPE = "map_type";
	
	public static final String SEEK_BAR_VALUE="seekBarValue";
	public static final String IS_INTRO_FEATURE_SHOWED="is_intro_feature_showed";

	public static SharedPreferences getSharedPref(Context context) {
		return context.getSharedPreferences(preFileName, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getPrefEditor(Context context) {
		return getSharedPref(context).edit();
	}

	public static String getString(Context context, String key) {
		// Returns null when the key has never been written.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getSharedPref(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		final Editor editor = getPrefEditor(context);
		// commit writes synchronously and returns a success flag, which is dropped here.
		editor.putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getSharedPref(context).getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		final Editor editor = getPrefEditor(context);
		editor.putBoolean(key, value).commit();
	}

	public static void putDouble(Context context, String key, double value) {
		final Editor editor = getPrefEditor(context);
		// Stores the exact IEEE bits, e.g. 1.5 is stored as 0x3FF8000000000000L. Reading this key
		// with getInt or getString would throw ClassCastException, so use getDouble.
		editor.putLong(key, Double.doubleToRawLongBits(value)).commit();
	}

	public static double getDouble(Context context, String key, double defaultValue) {
		// The default is converted to bits too, so a missing key decodes back to exactly
		// defaultValue.
		return Double.longBitsToDouble(getSharedPref(context).getLong(key, Double.doubleToLongBits(defaultValue)));
	}

	public static void putInt(Context context, String key, int value) {
		final Editor editor = getPrefEditor(context);
		editor.putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getSharedPref(context).getInt(key, defaultValue);
	}

	public static boolean contains(Context context, String key) {
		return getSharedPref(context).contains(key);
	}
}
