package com.soltador.apis.gas.impl;

import com.soltador.apis.gas.GasPriceService;
import com.soltador.apis.gas.impl.mygasfeed.MyGasFeedAPI;

/**
 * Provides the default instance of {@link GasPriceService} and a convenient way to check whether it supports a given
 * country code.
 */
public abstract class GasPriceServiceManager {

	/**
	 * This holds one shared instance, so its handler and settings apply to every caller of
	 * getDefaultService.
	 */
	private static GasPriceService instance;

	public static GasPriceService getDefaultService() {
		// The instance is created lazily on the first call. Later calls return the same object.
		if (instance == null) {
			instance = new MyGasFeedAPI();
		}
		return instance;
	}

	public static boolean isSupported(final String countryCode) {
		final GasPriceService service = getDefaultService();
		return service.isSupported(countryCode);
	}

}
