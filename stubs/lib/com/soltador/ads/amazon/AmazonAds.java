package com.soltador.ads.amazon;

/**
 * Stand-in for the maker's ad library: the Amazon ads' pause flag, set by the app.
 */
public class AmazonAds {
	public static boolean isActivityPaused;
}
