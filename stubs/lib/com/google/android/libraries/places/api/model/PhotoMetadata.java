// Stand-in for the Places SDK for Android (absent here).
package com.google.android.libraries.places.api.model;

public final class PhotoMetadata {

    private final String photoReference;
    private final int width;
    private final int height;

    public PhotoMetadata(String photoReference, int width, int height) {
        this.photoReference = photoReference;
        this.width = width;
        this.height = height;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
