/*
 * Lists the sources that a place or review can come from.
 */
package com.soltador.apis.common.places;

public enum SearchType {

    GOOGLE,
    GAS,
    FOURSQUARE,
    GET_YOUR_GUIDE,
    ADS
}
