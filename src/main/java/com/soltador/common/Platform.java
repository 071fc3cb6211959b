package com.soltador.common;

/**
 * Store the app is built for. getPlatform gives the manufacturer name compared with
 * Build.MANUFACTURER and the platform name handed to the ad manager.
 */
public enum Platform {
	GOOGLE_PLAY("google"), AMAZON("amazon"), SAMSUNG("samsung"), BLACKBERRY("BlackBerry"), OTHERS("others");

	private final String platform;

	Platform(String platform) {
		this.platform = platform;
	}

	public String getPlatform() {
		return platform;
	}
}
