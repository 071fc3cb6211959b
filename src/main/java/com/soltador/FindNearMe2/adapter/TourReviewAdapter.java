/*
 * A public class with no fields, methods or declared supertype.
 */
package com.soltador.FindNearMe2.adapter;

public class TourReviewAdapter {
}
