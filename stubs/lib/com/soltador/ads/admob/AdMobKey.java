package com.soltador.ads.admob;

/**
 * Stand-in for the maker's ad library: the AdMob keys. The stand-in ads need none.
 */
public class AdMobKey {
	private String appId, bannerKey, interstitialKey;

	public void setAdMobAppId(String appId) {
		this.appId = appId;
	}

	public void setAdMobBannerKey(String bannerKey) {
		this.bannerKey = bannerKey;
	}

	public void setAdMobInterstitialKey(String interstitialKey) {
		this.interstitialKey = interstitialKey;
	}
}
