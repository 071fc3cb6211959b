/*
 * Holds the string labels for analytics events. Callers join them with "/" into event paths, for
 * example IAP + "/" + IAP_ADFREE gives "IAP/NoAds", and IAP_CANCEL already includes its "IAP/"
 * prefix, so it is passed alone.
 */
package com.soltador.FindNearMe2;

import com.soltador.analytics.BaseGAlog;

public final class GAlog extends BaseGAlog {
	public static final String SEARCH = "Search";

	public static final String SEARCH_DETAIL = "SearchDetail";

	public static final String LAUNCH = "Launch";

	public static final String INSTALL = "Install";

	public static final String KEYWORD = "Keyword";

	public static final String ADD_KEYWORD = "Add";

	public static final String FAVORITE = "Favorite";

	public static final String FAVORITE_VIEW = "View";

	public static final String FAVORITE_ADDED = "Added";

	public static final String FAVORITE_REMOVED = "Removed";

	public static final String DRIVING = "Driving";

	public static final String WALKING = "Walking";

	public static final String CYCLING = "Cycling";

	public static final String ADD_LOCATION = "AddLocation";

	public static final String DIRECTION = "Directions";

	public static final String SHARE = "Share";

	public static final String GAS_API = "GasApi";

	public static final String GAS_API_FAILED = "Failed";

	public static final String IAP = "IAP";

	public static final String IAP_CANCEL = "IAP/Cancel";

	/**
	 * Has the same text as GAS_API_FAILED. The two are told apart by the prefix they are joined
	 * to.
	 */
	public static final String IAP_FAILED = "Failed";

	public static final String IAP_ADFREE = "NoAds";

	public static final String IAP_RESTORE_SUCCESS = "RestoreSuccess";
}
