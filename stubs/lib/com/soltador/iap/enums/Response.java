package com.soltador.iap.enums;

/**
 * Stand-in for the maker's billing library: the store's answer.
 */
public enum Response {
	SUCCESSFUL, ALREADY_PURCHASED, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, INVALID_SKU, FAILED
}
