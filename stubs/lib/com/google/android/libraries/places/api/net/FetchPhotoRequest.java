// Stand-in for the Places SDK for Android (absent here).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {

    final PhotoMetadata photoMetadata;
    final int maxWidth;
    final int maxHeight;

    private FetchPhotoRequest(Builder builder) {
        photoMetadata = builder.photoMetadata;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
    }

    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder(photoMetadata);
    }

    public static final class Builder {

        private final PhotoMetadata photoMetadata;
        private int maxWidth;
        private int maxHeight;

        private Builder(PhotoMetadata photoMetadata) {
            this.photoMetadata = photoMetadata;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(this);
        }
    }
}
