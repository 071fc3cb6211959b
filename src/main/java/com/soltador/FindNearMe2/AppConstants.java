/*
 * Holds app-wide static settings: build flags, map service URL prefixes, ad and API keys, key
 * strings for extras and preferences, and purchase state. Most fields are final constants.
 * APP_NAME, APP_VERSION, isPurchased, the two search toggles and the two API keys are plain
 * statics that any code can reassign at runtime, so they act as shared mutable state. getFlurryKey
 * chooses its key from the compile-time PLATFORM value.
 */
package com.soltador.FindNearMe2;

import android.net.Uri;

import com.soltador.common.Platform;
import com.soltador.iap.sku.IAPItem;

/**
 *         Application level constants
 * 
 */
public final class AppConstants {
        /**
         * Both logging switches are compile-time constants, so the compiler can drop code guarded
         * by them while they are false.
         */
        public static final boolean LOG_ENABLED = false;
        public static final boolean LOG_FILE_ENABLED = false;

        /**
         * Not final, so these identity strings can be changed at runtime.
         */
        public static String APP_NAME = "FindNearMe";
        public static String APP_VERSION = "v4.1.8";

        /**
         * Fixed at build time; getFlurryKey switches on it.
         */
        public static final Platform PLATFORM = Platform.GOOGLE_PLAY;
        /**
         * Each URL prefix ends in '?', so a query string can be appended directly.
         */
        public static final String GOOGLE_PLACES_PHOTOS_API = "https://maps.googleapis.com/maps/api/place/photo?";
        public static final String GMAP_STATIC = "https://maps.googleapis.com/maps/api/staticmap?";
        public static final String STREET_VIEW = "https://cbk0.google.com/cbk?";

        public static final int SEARCH_AD_SHOW_COUNT = 5;
        public static final int DETAILS_VIEW_AD_SHOW_COUNT = 3;

        public static final String GROUP_ID = "YOUR_GROUP_ID";
        public static final String GAS_API_KEY = "YOUR_GAS_API_KEY";

        public static final Boolean DEVELOPEMENT_MODE = false;

        /**
         * isPurchased is a shared mutable wrapper that starts at false; it is not null unless
         * something assigns null.
         */
        public static final Boolean IS_PAID_VERSION = false;
        public static final IAPItem AD_FREE_IAP = new IAPItem("com.soltador.findnearme2.adfree", "000001008786");
        public static Boolean isPurchased = false;

        /**
         * Search sources picked in settings ("foursquare_enabled", "gas_enabled"); on until turned off.
         */
        public static boolean isFoursquareSearchEnabled = true;
        public static boolean isGasSearchEnabled = true;

        /**
         * Neither key has an initializer, so both stay null until something assigns them.
         */
        public static String GOOGLE_PLACES_API_KEY;

        public static String STATIC_MAP_SECRET_KEY;

        public static final Uri APP_SHARE_LINK = Uri
	                        .parse("https://play.google.com/store/apps/details?id=com.soltador.FindNearMe2");

        /**
         * The package name is part of each key string, which keeps these keys distinct from
         * shorter ones such as those below.
         */
        public static final String GALLERY_IMAGES = "com.soltador.FindNearMe2.GALLERY_IMAGES";
        public static final String SELECTED_IMAGE_INDEX = "com.soltador.FindNearMe2.SELECTED_IMAGE_INDEX";

        public static final String FUEL_TYPE = "gas_fuel_type";
        public static final String FUEL_SORT_BY = "gas_fuel_sort";

        public static final String HELP_MAIN = "is_help_main_first_launch";
        public static final String HELP_DRAWER = "is_drawer_first_launch";
        public static final String HELP_STREET_VIEW = "is_street_view_first_launch";

        // four square
        public static final String FOUR_SQUARE_CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
        public static final String FOUR_SQUARE_CLIENT_SECRETE = "YOUR_FOURSQUARE_CLIENT_SECRET";

        // Ad Mob Banner Keys
        public static final String AD_MOB_APP_ID = "YOUR_ADMOB_APP_ID";
        public static final String AD_MOB_BANNER_KEY = "YOUR_ADMOB_BANNER_KEY";
        public static final String AD_MOB_INTERSTITIAL_KEY = "YOUR_ADMOB_INTERSTITIAL_KEY";
        public static final String BASE64_ENCODED_PUBLICKEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        public static final String GMAP_API = "https://maps.googleapis.com";

        public static final String MOPUB_TABLET_INTERSTITIAL_KEY = "YOUR_MOPUB_TABLET_INTERSTITIAL_KEY";
        public static final String MOPUB_MOBILE_INTERSTITIAL_KEY = "YOUR_MOPUB_MOBILE_INTERSTITIAL_KEY";

        public static final String MOPUB_TABLET_BANNER_KEY = "YOUR_MOPUB_TABLET_BANNER_KEY";
        public static final String MOPUB_MOBILE_BANNER_KEY = "YOUR_MOPUB_MOBILE_BANNER_KEY";

        // amazon apm key is same for both banner and interstitial
        public static final String AMAZON_AD_APP_KEY = "YOUR_AMAZON_AD_APP_KEY";

        /**
         * Returns the key for the build platform: BLACKBERRY gets its own key, while GOOGLE_PLAY
         * and any other Platform value fall through to the default. Because PLATFORM is final and
         * set to GOOGLE_PLAY, this build always returns the second key.
         */
        public static String getFlurryKey() {
                switch (AppConstants.PLATFORM) {
                case BLACKBERRY:
                        return "YOUR_BLACKBERRY_FLURRY_KEY";
                case GOOGLE_PLAY:
                default:
                        return "YOUR_FLURRY_KEY";
                }
        }
}
