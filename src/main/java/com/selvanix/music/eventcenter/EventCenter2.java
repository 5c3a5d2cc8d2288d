/*
 * Wraps one process-wide EventCenter bus. getInstance creates the wrapper on first use, and its
 * constructor configures the underlying bus and looks it up. register, unregister and post then
 * forward to that bus. post moves delivery off the main thread by handing the work to
 * AsyncExecutor when it is called there.
 */
package com.selvanix.music.eventcenter;

import com.selvanix.music.util.ProcessUtil;
import com.selvanix.music.util.logtrack.LogTrack;

public class EventCenter2 {

    private EventCenter eventBus;
    private static EventCenter2 instance;
    private static final byte[] LOCK = new byte[0];

    /**
     * The first call creates the instance under LOCK, and later calls return the same object
     * without locking.
     */
    public static EventCenter2 getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new EventCenter2();
                } else {
                    return instance;
                }
            }
        }
        return instance;
    }

    private EventCenter2() {
        init();
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    /**
     * When called on the main thread, dispatch runs later on AsyncExecutor, so subscribers are not
     * run from the UI thread by this call. On any other thread it runs synchronously before post
     * returns. Either way an EventRegisterInvalidException is only logged and is not passed back
     * to the caller.
     */
    public void post(final IEvent event) {
        if (ProcessUtil.isMainThread()) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatch(event);
                    } catch (EventRegisterInvalidException e) {
                        LogTrack.error(e.getMessage());
                    }
                }
            });
        } else {
            try {
                dispatch(event);
            } catch (EventRegisterInvalidException e) {
                LogTrack.error(e.getMessage());
            }
        }
    }

    /**
     * A null event is dropped and reported as false. post ignores the boolean.
     */
    private boolean dispatch(final IEvent event) throws EventRegisterInvalidException{
            if (event == null) {
                return false;
            }
            eventBus.dispatch(event);
            return true;
    }

    /**
     * EventCenter.init must run before getInstance so that the bus is built with this config.
     * Debug output is switched off once the bus exists.
     */
    private void init() {
        EventCenterConfig eventCenterConfig = new EventCenterConfig();
        EventCenter.init(eventCenterConfig);
        eventBus = EventCenter.getInstance();
        EventCenterSettings.setDebug(false);
    }

}
