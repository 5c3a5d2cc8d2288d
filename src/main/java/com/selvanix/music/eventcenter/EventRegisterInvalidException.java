package com.selvanix.music.eventcenter;

/** An event or subscriber that the event bus refuses (e.g. a subscriber with no @Subscribe method). */
public class EventRegisterInvalidException extends RuntimeException {
    public EventRegisterInvalidException(String message) {
        super(message);
    }

    public EventRegisterInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
