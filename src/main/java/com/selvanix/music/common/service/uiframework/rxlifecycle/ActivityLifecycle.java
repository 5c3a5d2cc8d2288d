package com.selvanix.music.common.service.uiframework.rxlifecycle;

/** Lifecycle events of an activity. */
public enum ActivityLifecycle implements IContextLifecycle {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
