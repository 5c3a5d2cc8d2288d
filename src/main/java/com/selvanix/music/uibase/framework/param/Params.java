/*
 * Primitive and String getters each take a caller-supplied default, while the Parcelable and
 * Serializable getters take none. toMap and toJSONObject expose all parameters at once.
 */
package com.selvanix.music.uibase.framework.param;

import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/** Typed read access to a screen's parameters (an intent's extras or a bundle). */
public interface Params {
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    double getDouble(String key, double defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    <T extends Parcelable> T getParcelable(String key);

    Serializable getSerializable(String key);

    Map<String, Object> toMap();

    JSONObject toJSONObject();
}
