package com.soltador.iap.enums;

/**
 * Stand-in for the maker's billing library: the store to talk to.
 */
public enum AppStoreType {
	PLAY_STORE, AMAZON_STORE, SAMSUNG_STORE, BLACKBERRY_STORE
}
