// Stand-in for Google Play services Wearable (absent here).
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> map = new HashMap<String, Object>();

    /**
     * A value of another type throws ClassCastException here, while the Wearable DataMap returns
     * the default.
     */
    public String getString(String key) {
        return (String) map.get(key);
    }

    public double getDouble(String key) {
        Object value = map.get(key);
        return value == null ? 0.0 : (Double) value;
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public Asset getAsset(String key) {
        return (Asset) map.get(key);
    }
}
