/*
 * Adds string keys for help entries, each equal to its own constant name; storing and reading them
 * is left to BaseSharedPreference.
 */
package com.soltador.FindNearMe2.utils;

import com.soltador.common.util.BaseSharedPreference;

public class SharedPreference extends BaseSharedPreference {

	public static final String HELP_KEYWORD_1 = "HELP_KEYWORD_1";
	public static final String HELP_KEYWORD_2 = "HELP_KEYWORD_2";
	
	public static final String HELP_MAP_VIEW_1 = "HELP_MAP_VIEW_1";
	public static final String HELP_MAP_VIEW_2 = "HELP_MAP_VIEW_2";
	
	public static final String HELP_RESULT_VIEW = "HELP_RESULT_VIEW";
	
	public static final String HELP_DETAIL_VIEW = "HELP_DETAIL_VIEW";
	
}
