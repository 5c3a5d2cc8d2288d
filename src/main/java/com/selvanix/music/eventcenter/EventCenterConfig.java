package com.selvanix.music.eventcenter;

/** How {@link EventCenter} builds its bus. */
public class EventCenterConfig {
    /** Rethrow exceptions thrown by subscribers instead of logging them. */
    public boolean throwSubscriberException = false;
    /** Deliver an event to subscribers of its super classes and interfaces too. */
    public boolean eventInheritance = true;
    public boolean logNoSubscriberMessages = false;
}
