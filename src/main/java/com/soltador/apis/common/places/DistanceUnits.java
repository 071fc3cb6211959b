/*
 * The two units a places item can be set to use for distances.
 */
package com.soltador.apis.common.places;

public enum DistanceUnits {

    KMS, MILES
}
