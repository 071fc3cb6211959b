package com.soltador.promo;

import android.content.Context;

import com.soltador.common.Platform;

/**
 * Stand-in for the maker's cross-promotion library: nothing to set up.
 */
public class CrossPromotion {

	public static void init(Context context, String appName, String appVersion, Platform platform, Boolean devMode,
			boolean arg1, boolean arg2) {
	}
}
