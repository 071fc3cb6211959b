package com.soltador.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.ads.admob.AdMobKey;

/**
 * Stand-in for the maker's ad library. The banner is a plain "Ad" label put in the container;
 * interstitials are only logged. Nothing goes to the network.
 */
public class AdManager {
	private static final String TAG = "AdManager";
	private static View banner;

	/**
	 * Ad events for the app; the app passes none.
	 */
	public interface AdListener {
	}

	public static void init(Activity activity, String platform, AdsKey adsKey, AdMobKey adMobKey, Boolean devMode,
			AdListener listener) {
		Log.d(TAG, "init " + platform);
	}

	public static void prefetchInterstitialAds(Activity activity) {
		Log.d(TAG, "prefetch interstitial");
	}

	public static void showBannerAd(Activity activity, ViewGroup container) {
		onDestroyBannerAd();
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.LTGRAY);
		container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setVisibility(View.VISIBLE);
		banner = ad;
	}

	public static void onDestroyBannerAd() {
		if (banner != null && banner.getParent() != null)
			((ViewGroup) banner.getParent()).removeView(banner);
		banner = null;
	}

	public static void showInterstitialAdOnReady(Activity activity) {
		Log.d(TAG, "interstitial shown");
	}
}
