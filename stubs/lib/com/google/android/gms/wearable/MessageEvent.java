// Stand-in for Google Play services Wearable (absent here).
package com.google.android.gms.wearable;

public interface MessageEvent {
}
