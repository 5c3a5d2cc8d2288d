package com.selvanix.music.navigator.url;

import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters resolved for a navigation: URL parameters, extras and the original uri. */
public class NavParams {
    public static final String KEY_URI = "nav_key_uri";

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null) {
            values.put(key, value);
        }
    }

    public void put(Uri uri) {
        values.put(KEY_URI, uri);
    }

    public void putAll(Map<String, Object> map) {
        if (map != null) {
            values.putAll(map);
        }
    }

    public void putBundle(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                values.put(key, bundle.get(key));
            }
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }
}
