/*
 * Pairs a delivery provider's name with its URL.
 */
package com.soltador.apis.common.places;

public class Delivery {

    public String providerName;

    public String providerURL;
}
