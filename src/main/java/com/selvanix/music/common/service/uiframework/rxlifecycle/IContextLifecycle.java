package com.selvanix.music.common.service.uiframework.rxlifecycle;

/** A lifecycle event of a page (activity, fragment or dialog). */
public interface IContextLifecycle {
}
