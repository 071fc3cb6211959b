package com.soltador.iap.enums;

/**
 * Stand-in for the maker's billing library (kind of item bought). The app uses it only as a
 * parameter type.
 */
public enum ProductType {
}
