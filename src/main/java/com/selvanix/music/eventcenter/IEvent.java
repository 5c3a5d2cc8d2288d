package com.selvanix.music.eventcenter;

/** Marks a class as an event posted through {@link EventCenter}. */
public interface IEvent {
}
