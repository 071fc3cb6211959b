package com.soltador.ads;

/**
 * Stand-in for the maker's ad library: the ad network keys. The stand-in ads need none.
 */
public class AdsKey {
	private String moPubMobileBannerKey, moPubMobileInterstitialKey, moPubTabletBannerKey,
			moPubTabletInterstitialKey, amazonAdKey;

	public void setMoPubMobileBannerKey(String key) {
		moPubMobileBannerKey = key;
	}

	public void setMoPubMobileInterstitialKey(String key) {
		moPubMobileInterstitialKey = key;
	}

	public void setMoPubTabletBannerKey(String key) {
		moPubTabletBannerKey = key;
	}

	public void setMoPubTabletInterstitialKey(String key) {
		moPubTabletInterstitialKey = key;
	}

	public void setAmazonAdKey(String key) {
		amazonAdKey = key;
	}
}
