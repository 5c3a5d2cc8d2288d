/*
 * One shared Gson instance converts in both directions. toObject returns null for null or empty
 * input without calling Gson, and toString returns null for a null object.
 */
package com.uc.channelsdk.base.util.json;

import com.google.gson.Gson;

/**
 * JSON of the SDK's protocol objects (their public fields).
 */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static <T> T toObject(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static String toString(Object object) {
        return object == null ? null : GSON.toJson(object);
    }
}
