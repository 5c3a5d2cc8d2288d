package com.selvanix.music.eventcenter;

import com.selvanix.music.util.logtrack.LogTrack;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, over EventBus 3.1.1: objects register, and each event posted reaches the
 * {@code @Subscribe} methods of the registered objects whose parameter type it is (honouring their
 * thread mode). Registering twice, or unregistering an object that is not registered, is ignored; an
 * object without {@code @Subscribe} methods cannot register (logged, or thrown in debug mode).
 */
public class EventCenter {

    private static volatile EventCenter sInstance;
    private static EventCenterConfig sConfig = new EventCenterConfig();

    private final EventBus bus;

    private EventCenter(EventCenterConfig config) {
        bus = EventBus.builder()
                .throwSubscriberException(config.throwSubscriberException)
                .eventInheritance(config.eventInheritance)
                .logNoSubscriberMessages(config.logNoSubscriberMessages)
                .sendNoSubscriberEvent(false)
                .build();
    }

    /** Sets the config; it applies when the bus is first built. */
    public static synchronized void init(EventCenterConfig config) {
        if (config != null) {
            sConfig = config;
        }
    }

    public static EventCenter getInstance() {
        if (sInstance == null) {
            synchronized (EventCenter.class) {
                if (sInstance == null) {
                    sInstance = new EventCenter(sConfig);
                }
            }
        }
        return sInstance;
    }

    public static EventCenter instance() {
        return getInstance();
    }

    public static EventCenter getDefault() {
        return getInstance();
    }

    public void register(Object subscriber) {
        if (subscriber == null || bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (RuntimeException e) {
            if (EventCenterSettings.isDebug()) {
                throw new EventRegisterInvalidException(e.getMessage(), e);
            }
            LogTrack.error("EventCenter", "register failed: " + e.getMessage());
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return subscriber != null && bus.isRegistered(subscriber);
    }

    public boolean isRegister(Object subscriber) {
        return isRegistered(subscriber);
    }

    /** Delivers the event to its subscribers; a null event is ignored. */
    public void post(Object event) {
        if (event != null) {
            bus.post(event);
        }
    }

    public void dispatch(Object event) {
        post(event);
    }

    /** Posts and keeps the event, so later subscribers with {@code sticky = true} get it too. */
    public void postSticky(Object event) {
        if (event != null) {
            bus.postSticky(event);
        }
    }

    public boolean removeStickyEvent(Object event) {
        return event != null && bus.removeStickyEvent(event);
    }
}
