package com.soltador.iap.enums;

/**
 * Stand-in for the maker's billing library: the store request an error belongs to.
 */
public enum Operation {
	GET_AVAILABLE_ITEM, GET_PURCHASED_ITEM, PURCHASE
}
