/*
 * Holds a photo reference with its pixel height and width.
 */
package com.soltador.apis.common.places;

public class Photo {

    public String photoReference;
    public int height;
    public int width;
}
