package com.selvanix.music.common.service.uiframework.rxlifecycle;

/** Lifecycle events of a fragment or dialog fragment. */
public enum DialogFragmentLifecycle implements IContextLifecycle {
    ATTACH, CREATE, VIEW_CREATED, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
