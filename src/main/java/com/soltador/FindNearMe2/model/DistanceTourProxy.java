/*
 * Declares an empty public class in the model package, with no members.
 */
package com.soltador.FindNearMe2.model;

public class DistanceTourProxy {
}
