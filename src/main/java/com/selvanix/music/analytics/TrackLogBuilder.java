/*
 * Collects string key/value pairs for one custom event and sends them through the default
 * UTAnalytics tracker. put calls chain, and commit sends a copy of what has been gathered.
 */
package com.selvanix.music.analytics;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/** Builds one custom tracking event and sends it to the analytics tracker. */
public class TrackLogBuilder {

    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_ID = "event_id";

    private final Map<String, String> values = new HashMap<>();

    public TrackLogBuilder() {
    }

    public TrackLogBuilder(String eventName) {
        put(KEY_EVENT_NAME, eventName);
    }

    /** The event id and its first argument. */
    public TrackLogBuilder put(String eventId, String arg1Key, String arg1Value) {
        // Both go through put(String, Object), so a null id, key or value is skipped.
        put(KEY_EVENT_ID, eventId);
        put(arg1Key, arg1Value);
        return this;
    }

    public TrackLogBuilder put(String key, Object value) {
        if (key != null && value != null) {
            // Values are stored as their String.valueOf text, and a repeated key overwrites the
            // earlier value.
            values.put(key, String.valueOf(value));
        }
        return this;
    }

    public TrackLogBuilder put(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> build() {
        // A copy, so later puts do not change a map already built or sent.
        return new HashMap<>(values);
    }

    public void commit() {
        UTAnalytics.getInstance().getDefaultTracker().send(build());
    }
}
