/*
 * Reads typed parameters from an Android Bundle, with a default value for each key, and exports
 * all of the Bundle's entries as a Map or a JSONObject. Instances come only from the two
 * factories, which store the given Bundle itself, so every read goes straight to it. The numeric
 * getters first parse the value as a String and, if that fails, fall back to the Bundle's typed
 * getter. A key may therefore hold either "42" or the int 42.
 */
package com.selvanix.music.uibase.framework.param;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleParam implements Params {
    /**
     * Never null when built by from, which substitutes an empty Bundle; of relies on its caller
     * for this.
     */
    @NonNull
    private Bundle bundle;

    private BundleParam(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    /** Like {@link #of}, but a null bundle reads as an empty one. */
    public static BundleParam from(Bundle bundle) {
        return new BundleParam(bundle != null ? bundle : new Bundle());
    }

    /**
     * The caller must pass a non-null bundle; the assert checks this only when assertions are
     * enabled, otherwise a null is stored.
     */
    public static BundleParam of(Bundle bundle) {
        assert bundle != null;
        return new BundleParam(bundle);
    }

    /**
     * Returns the wrapped Bundle itself, so changes made through it show in later reads.
     */
    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Example: "42" parses to 42. For an int 7, getString yields null, parseInt throws, and
        // getInt returns 7. For "abc" both steps miss and defaultValue comes back unchanged. A
        // value stored with its typed form always logs the first failure.
        try {
            // Try the string form first, then the typed value.
            defaultValue = Integer.parseInt(bundle.getString(key));
        } catch (Exception e) {
            LogTrack.e("BundleParam", "BundleParam.getInt parse int from string failed for " + key);
            try {
                defaultValue = bundle.getInt(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("BundleParam", "BundleParam.getInt parse int direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            // Uses the same string-then-typed order as getInt; a long stored as a String, such as
            // "9000000000", parses here.
            defaultValue = Long.parseLong(bundle.getString(key));
        } catch (Exception e) {
            LogTrack.e("BundleParam", "BundleParam.getLong parse long from string failed for " + key);
            try {
                defaultValue = bundle.getLong(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("BundleParam", "BundleParam.getLong parse long direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            // Float.parseFloat also accepts forms like "1e3" and "NaN", which are returned as
            // parsed.
            defaultValue = Float.parseFloat(bundle.getString(key));
        } catch (Exception e) {
            LogTrack.e("BundleParam", "BundleParam.getFloat parse float from string failed for " + key);
            try {
                defaultValue = bundle.getFloat(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("BundleParam", "BundleParam.getFloat parse float direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        try {
            defaultValue = Double.parseDouble(bundle.getString(key));
        } catch (Exception e) {
            LogTrack.e("BundleParam", "BundleParam.getDouble parse double from string failed for " + key);
            try {
                defaultValue = bundle.getDouble(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("BundleParam", "BundleParam.getDouble parse double direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any case, so a String such as "yes"
        // yields false rather than the default. A missing key reaches getBoolean, which returns
        // the default.
        try {
            // Accept both string and boolean values.
            Object value = bundle.get(key);
            if (value instanceof String) {
                defaultValue = Boolean.parseBoolean((String)value);
            } else {
                defaultValue = bundle.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Any stored type is turned into text with toString, so the int 5 gives "5"; a key mapped
        // to null keeps the default.
        if (bundle.containsKey(key)) {
            Object value = bundle.get(key);
            if (value != null) {
                defaultValue = value.toString();
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public <T extends Parcelable> T getParcelable(String key) {
        // The result is cast to the caller's T with no check here.
        return bundle.getParcelable(key);
    }

    @Nullable
    @Override
    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    @Override
    @NonNull
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        // Keys whose value is null still get an entry, mapped to null.
        for(String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }

        return map;
    }

    @Override
    @NonNull
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        for(String key : bundle.keySet()) {
            try {
                // A value JSONObject rejects, such as a NaN double, throws JSONException; that key
                // is left out and the loop goes on.
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
