/*
 * Static accessors that both return the single shared EventCenter, so callers of either name share
 * one bus.
 */
package com.selvanix.music.eventcenter;

/** Another entry to {@link EventCenter}. */
public final class EventManager {
    private EventManager() {
    }

    public static EventCenter getInstance() {
        return EventCenter.getInstance();
    }

    public static EventCenter instance() {
        return EventCenter.getInstance();
    }
}
