/*
 * Holds two global tracking switches and sends ad-hoc events built from Properties through
 * TrackLogBuilder, writing them to the log first when log mode is on.
 */
package com.selvanix.music.analytics;

import com.selvanix.music.util.logtrack.LogTrack;

import java.util.Map;
import java.util.Properties;

/** Tracking switches and extra events. */
public class TrackerManager {

    /**
     * Volatile so a change made on one thread is seen by others without locking.
     */
    private static volatile boolean sLogMode;
    private static volatile boolean sTrackOpenTBS;

    /** Also writes every event to the log. */
    public static void setLogMode(boolean logMode) {
        sLogMode = logMode;
    }

    public static boolean isLogMode() {
        return sLogMode;
    }

    public static void setTrackOpenTBS(boolean open) {
        sTrackOpenTBS = open;
    }

    public static boolean isTrackOpenTBS() {
        return sTrackOpenTBS;
    }

    /** Events outside page tracking. */
    public static class Ext {
        public static void commitEvent(String eventName, Properties properties) {
            TrackLogBuilder builder = new TrackLogBuilder(eventName);
            if (properties != null) {
                for (Map.Entry<Object, Object> e : properties.entrySet()) {
                    // Keys are turned into strings here, and values are turned into strings inside
                    // put.
                    builder.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            if (sLogMode) {
                // Logs the map exactly as it will be sent, before commit.
                LogTrack.info("TrackerManager", eventName + " " + builder.build());
            }
            builder.commit();
        }
    }
}
