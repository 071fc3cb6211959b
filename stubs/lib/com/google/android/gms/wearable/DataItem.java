// Stand-in for Google Play services Wearable (absent here).
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {

    private final String path;
    final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return Uri.parse("wear://local" + path);
    }
}
