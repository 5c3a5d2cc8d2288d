/*
 * Writes API-layer log lines under one fixed tag, and keeps the header fields of the latest
 * response in a static field any thread can read.
 */
package com.ali.music.api.core.util;

import com.selvanix.music.util.logtrack.LogTrack;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Logging of the API layer and the header fields of the latest response.
 */
public final class ApiUtil {
    private static final String TAG = "MtopApi";
    private static volatile Map<String, List<String>> sHeaderFields = Collections.emptyMap();

    private ApiUtil() {
    }

    public static void log(String msg) {
        LogTrack.log(TAG, msg);
    }

    public static void setHeaderFields(Map<String, List<String>> headerFields) {
        // A null map is stored as an empty one, so getHeaderFields never returns null; volatile
        // makes the replacement visible to other threads.
        sHeaderFields = headerFields == null ? Collections.<String, List<String>>emptyMap() : headerFields;
    }

    public static Map<String, List<String>> getHeaderFields() {
        return sHeaderFields;
    }
}
