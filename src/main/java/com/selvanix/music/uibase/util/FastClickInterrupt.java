/*
 * Filters rapid repeated touch-downs: only ACTION_DOWN events are checked, and a down closer than
 * intervalMillis to the last accepted down is flagged for swallowing.
 */
package com.selvanix.music.uibase.util;

import android.view.MotionEvent;

/** Swallows a touch-down that comes within intervalMillis of the previous accepted one. */
public class FastClickInterrupt {
    private final long intervalMillis;
    private long lastDownTime = -1;

    public FastClickInterrupt(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean shouldInterrupt(MotionEvent event) {
        if (event == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        long t = event.getEventTime();
        // With interval 500, downs at 1000 and 1300 return false then true; a rejected down leaves
        // lastDownTime unchanged.
        if (lastDownTime >= 0 && t - lastDownTime < intervalMillis) {
            return true;
        }
        lastDownTime = t;
        return false;
    }
}
