// Stand-in for the Places SDK for Android (absent here).
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class Place {

    public enum Field {
        PHOTO_METADATAS
    }

    private final List<PhotoMetadata> photoMetadatas;

    public Place(List<PhotoMetadata> photoMetadatas) {
        this.photoMetadatas = photoMetadatas;
    }

    /** Null when the place has no photos. */
    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }
}
