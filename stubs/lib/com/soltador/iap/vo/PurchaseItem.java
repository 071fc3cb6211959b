package com.soltador.iap.vo;

/**
 * Stand-in for the maker's billing library: a completed purchase. The stand-in store completes
 * none; the app uses it only as a parameter type.
 */
public class PurchaseItem {
}
