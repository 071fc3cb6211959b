package com.soltador.iap.enums;

/**
 * Stand-in for the maker's billing library: test or live store.
 */
public enum AppStoreMode {
	TEST_SUCCESS, LIVE
}
